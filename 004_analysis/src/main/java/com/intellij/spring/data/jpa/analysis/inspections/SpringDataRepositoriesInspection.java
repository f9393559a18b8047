/*
 * Base inspection for Spring Data repositories. checkClass keeps only repository classes that have
 * a source element and belong to a module, and it runs a class-level hook. It then resolves the
 * repository type pair and runs a per-method hook on query methods that the overridden-repository
 * check does not exclude. Subclasses override only the hooks. All problems for a class gather in
 * one ProblemsHolder. Static helpers classify repositories as reactive, coroutine or
 * imperative-reactive, and build persistence-aware part trees.
 */
package com.intellij.spring.data.jpa.analysis.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.utils.persistence.data.inspections.TypeWrapper;
import com.intellij.javaee.utils.persistence.data.parser.PartTree;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.data.analysis.utils.SpringDataPartTreeParserContext;
import com.intellij.spring.data.analysis.utils.SpringDataTypeWrapper;
import com.intellij.spring.data.analysis.utils.SpringDataUtil;
import com.intellij.spring.data.jpa.analysis.PathTreePersistenceAwareUpdater;
import com.intellij.spring.model.highlighting.jam.SpringUastInspectionBase;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;

public abstract class SpringDataRepositoriesInspection extends SpringUastInspectionBase {

  @Override
  public boolean isEnabledForModule(@Nullable Module module) {
    return super.isEnabledForModule(module) && SpringDataUtil.hasSpringDataSupport(module);
  }

  @Override
  public ProblemDescriptor @Nullable [] checkClass(@NotNull UClass aClass, @NotNull InspectionManager manager, boolean isOnTheFly) {
    PsiElement sourcePsi = aClass.getSourcePsi();
    // Without a source element there is no file to attach problems to, so nothing is reported.
    if (sourcePsi == null) return null;

    // The module is needed by the override check and by both hooks, so elements outside any module
    // are skipped.
    Module module = ModuleUtilCore.findModuleForPsiElement(sourcePsi);
    if (module == null) {
      return null;
    }

    PsiClass javaClass = aClass.getJavaPsi();
    if (!SpringDataUtil.isRepository(javaClass)){
      return null;
    }

    // This one holder collects problems from both hooks and is returned as an array at either exit
    // below.
    ProblemsHolder holder = new ProblemsHolder(manager, sourcePsi.getContainingFile(), isOnTheFly);
    checkRepositoryClass(aClass, holder, module);

    // Class-level checks have already run at this point, so when the types cannot be substituted
    // the method checks are skipped and whatever the class hook found is still returned.
    Pair<PsiClass, ? extends PsiType> typePair = SpringDataUtil.substituteRepositoryTypes(javaClass);
    if (typePair == null) {
      return holder.getResultsArray();
    }

    for (UMethod psiMethod : aClass.getMethods()) {
      if (SpringDataUtil.isQueryMethod(psiMethod.getJavaPsi()) && !SpringDataUtil.isOverridenRepositoryMethod(module, psiMethod)) {
        checkRepositoryMethod(holder, aClass, psiMethod, module, typePair);
      }
    }

    return holder.getResultsArray();
  }

  /**
   * Empty by default; subclasses override this to add checks that cover the whole class.
   */
  @SuppressWarnings("unused")
  protected void checkRepositoryClass(@NotNull UClass aClass, @NotNull ProblemsHolder holder, @NotNull Module module) {
  }

  /**
   * Empty by default; it is called only for qualifying query methods, and only after a type pair
   * was resolved.
   */
  @SuppressWarnings("unused")
  protected void checkRepositoryMethod(@NotNull ProblemsHolder holder,
                                       UClass repositoryClass,
                                       @NotNull UMethod psiMethod,
                                       @NotNull Module module,
                                       @NotNull Pair<PsiClass, ? extends PsiType> typePair) {
  }

  protected static boolean isReactiveRepository(UClass uClass) {
    PsiClass psiClass = uClass.getJavaPsi();
    // Returns true as soon as the class inherits from the repositoryClass of any wrapper in
    // REACTIVE_ALL.
    for (TypeWrapper typeWrapper: SpringDataTypeWrapper.REACTIVE_ALL) {
      if (InheritanceUtil.isInheritor(psiClass, typeWrapper.repositoryClass)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True only if the class declares at least one method and every method's return class name is
   * among REACTIVE's supported types. For example, one method returning a listed type plus another
   * returning String gives false.
   */
  public static boolean isImperativeReactiveRepository(UClass uClass) {
    List<String> allReactiveTypes = Arrays.asList(SpringDataTypeWrapper.REACTIVE.getAllSupportedTypes());
    UMethod [] methods = uClass.getMethods();
    if (methods.length == 0) return false;
    for (UMethod method: methods) {
      String returnType = getReturnTypeFQN(method);
      if (!allReactiveTypes.contains(returnType)) return false;
    }
    return true;
  }

  @Nullable
  private static String getReturnTypeFQN(UMethod method) {
    PsiType returnType = method.getReturnType();
    if (returnType instanceof PsiClassType) {
      PsiClass resolve = ((PsiClassType)returnType).resolve();
      return resolve != null ? resolve.getQualifiedName() : null;
    }
    return null;
  }

  /**
   * Only inheritance from the Kotlin coroutine CRUD base counts here.
   */
  protected static boolean isCoroutineRepository(UClass uClass) {
    PsiClass psiClass = uClass.getJavaPsi();
    return InheritanceUtil.isInheritor(psiClass, "org.springframework.data.repository.kotlin.CoroutineCrudRepository");
  }

  /**
   * Parses the method name with the Spring Data parser context, then lets the persistence-aware
   * updater adjust the tree against the domain class before any checks run on it.
   */
  protected static @NotNull PartTree createSpringDataJpaPartTree(String methodName, PsiClass domainClass) {
    final PartTree partTree = new PartTree(methodName, domainClass, SpringDataPartTreeParserContext.create());
    PathTreePersistenceAwareUpdater.updatePathTree(domainClass, partTree);
    return partTree;
  }
}
