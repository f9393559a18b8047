/*
 * Finds Spring Data repository beans in a module: interfaces inheriting the base Repository type,
 * implementation classes of their custom fragment interfaces, and classes carrying the
 * RepositoryDefinition annotation. The per-module entry points cache their lists on the module
 * through CachedValuesManager and drop them when the UAST modification tracker changes. Inheritor
 * search keeps classes passing every given condition, adds matching fragment implementations and
 * wraps each class in a SpringRepository. Annotation-based definitions come from the JAM service.
 */
package com.intellij.spring.data.analysis.utils;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.data.analysis.jam.SpringRepositoryDefinition;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.jam.stereotype.SpringRepository;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.uast.UastModificationTracker;
import com.intellij.util.CommonProcessors;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import static com.intellij.spring.search.SpringGlobalSearchScopes.runtime;

public final class RepositoriesSearchUtil {
  public static List<CommonSpringBean> getAllRepositories(@NotNull Module module, boolean includeTests) {
    // A disposed module yields an empty list before any project service is touched.
    if (module.isDisposed()) return Collections.emptyList();
    // Each branch passes its own lambda, and the cache key is taken from the provider, so results
    // with and without tests are stored separately on the same module.
    if (includeTests) {
      return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> CachedValueProvider.Result.create(
        getAllRepositories(runtime(module, true), module, "org.springframework.data.repository.Repository"),
        UastModificationTracker.getInstance(module.getProject())));
    }
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> CachedValueProvider.Result
      .create(getAllRepositories(runtime(module, false), module, "org.springframework.data.repository.Repository"),
              UastModificationTracker.getInstance(module.getProject())));
  }

  public static List<CommonSpringBean> getAllRepositories(@NotNull GlobalSearchScope scope, @NotNull Module module,
                                                          @NotNull String repositoryBaseClassName) {
    // The base type is always looked up with tests included, independent of the scope searched; if
    // it is not found, nothing is returned.
    PsiClass repositoryClass = JavaPsiFacade.getInstance(module.getProject()).findClass(repositoryBaseClassName, runtime(module, true));
    return repositoryClass == null ? Collections.emptyList() : getRepositoriesCustomBeans(scope, repositoryClass, module.getProject());
  }

  @SuppressWarnings("unchecked")
  private static List<CommonSpringBean> getRepositoriesCustomBeans(@NotNull GlobalSearchScope scope,
                                                                   @NotNull PsiClass repositoryClass,
                                                                   @NotNull Project project) {
    List<CommonSpringBean> beans = new ArrayList<>();
    beans.addAll(getRepositoryInterfaceInheritors(scope, repositoryClass));
    // The cast goes through Collection<?> so the compiler accepts the change of element type; it
    // is unchecked, hence the suppression.
    beans.addAll((Collection<? extends CommonSpringBean>)(Collection<?>)getRepositoryDefinitions(scope, project));
    return beans;
  }

  /**
   * Unlike the private two-argument overload, this keeps classes that are stereotype components
   * and always searches with tests included; it omits RepositoryDefinition classes.
   */
  public static List<CommonSpringBean> getRepositoryInterfaceInheritors(@NotNull Module module) {
    if (module.isDisposed()) return Collections.emptyList();
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      GlobalSearchScope searchScope = runtime(module, true);
      PsiClass repositoryClass = JavaPsiFacade.getInstance(module.getProject())
        .findClass("org.springframework.data.repository.Repository", searchScope);
      return CachedValueProvider.Result.create(
        repositoryClass == null ? Collections.<CommonSpringBean>emptyList() :
        getRepositoryInterfaceInheritors(searchScope, repositoryClass,
                                         psiClass -> !AnnotationUtil.isAnnotated(psiClass, "org.springframework.data.repository.NoRepositoryBean", 0)),
        UastModificationTracker.getInstance(module.getProject()));
    });
  }

  private static List<CommonSpringBean> getRepositoryInterfaceInheritors(GlobalSearchScope searchScope, PsiClass repositoryClass) {
    // Besides NoRepositoryBean classes, this drops classes that are stereotype components directly
    // or through a meta-annotation, so they are not listed here as repositories.
    return getRepositoryInterfaceInheritors(searchScope, repositoryClass,
                                            psiClass -> !AnnotationUtil.isAnnotated(psiClass, "org.springframework.data.repository.NoRepositoryBean", 0) &&
                                                        !SpringCommonUtils.isStereotypeComponentOrMeta(psiClass));
  }

  private static List<CommonSpringBean> getRepositoryInterfaceInheritors(GlobalSearchScope searchScope,
                                                                         PsiClass repositoryClass,
                                                                         Condition<PsiClass>... conditions) {
    // A class is collected only if every condition holds; with no conditions every inheritor is
    // collected.
    CommonProcessors.CollectProcessor<PsiClass> processor = new CommonProcessors.CollectProcessor<>() {
      @Override
      protected boolean accept(PsiClass psiClass) {
        for (Condition<PsiClass> condition : conditions) {
          if (!condition.value(psiClass)) return false;
        }
        return true;
      }
    };
    // The search goes through the whole inheritance tree and leaves out anonymous classes.
    ClassInheritorsSearch.search(repositoryClass, searchScope, true, true, false).forEach(processor);
    Collection<PsiClass> repositories = processor.getResults();
    // The set merges a class found both as an inheritor and as a fragment implementation into one
    // bean; the resulting list has no defined order.
    Set<PsiClass> all = new HashSet<>();
    all.addAll(repositories);
    all.addAll(getCustomRepositoryImpls(repositoryClass, repositories));
    return ContainerUtil.map(all, repository -> new SpringRepository(repository));
  }

  @NotNull
  private static Set<PsiClass> getCustomRepositoryImpls(@NotNull PsiClass repositoryBaseClass,
                                                        @NotNull Collection<PsiClass> repositories) {
    // Search for custom repository fragments
    // Implementation classes must have a classname starting with the repository name and implement a non-repository superinterface of it
    Set<PsiClass> customRepositoryImpls = new HashSet<>();
    for (PsiClass repository : repositories) {
      // Fragments are looked for only on repository interfaces, never on repository classes.
      if (!repository.isInterface()) {
        continue;
      }
      for (PsiClass customRepositoryInterface : repository.getSupers()) {
        // We need only interfaces, reject base repositories
        if (!customRepositoryInterface.isInterface() ||
            repositories.contains(customRepositoryInterface) ||
            InheritanceUtil.isInheritorOrSelf(customRepositoryInterface, repositoryBaseClass, true)) {
          continue;
        }
        // Search impls of it
        for (PsiClass customInterfaceImpl : ClassInheritorsSearch.search(customRepositoryInterface).findAll()) {
          String customInterfaceImplName = customInterfaceImpl.getName();
          String repositoryName = repository.getName();
          // Example: UserRepository extends CrudRepository and UserRepositoryCustom;
          // UserRepositoryImpl implements UserRepositoryCustom, and its name starts with
          // UserRepository, so it is added, while OtherImpl is not. Any name with that prefix
          // qualifies, and classes that are themselves repositories are excluded.
          if (customInterfaceImplName != null && repositoryName != null &&
              customInterfaceImplName.startsWith(repositoryName) &&
              !InheritanceUtil.isInheritorOrSelf(customInterfaceImpl, repositoryBaseClass, true)) {
            customRepositoryImpls.add(customInterfaceImpl);
          }
        }
      }
    }
    return customRepositoryImpls;
  }

  @NotNull
  public static List<SpringRepositoryDefinition> getRepositoryDefinitions(@NotNull GlobalSearchScope scope,
                                                                          @NotNull Project project) {
    JamService service = JamService.getJamService(project);
    // Returns one JAM element for each class in the scope annotated with RepositoryDefinition.
    return service.getJamClassElements(SpringRepositoryDefinition.META, "org.springframework.data.repository.RepositoryDefinition", scope);
  }
}
