/*
 * Answers Spring Data questions about project code: whether the spring-data-commons library is
 * present, whether a class is a repository, which of its methods are derived query methods, and
 * which domain and id types a repository uses. Repository types are found in one of two ways.
 * Classes with the definition annotation read them from the JAM element, and all others resolve
 * the type arguments they pass to the base Repository interface. Query methods are found by
 * matching the name against the first parser prefix template, with default methods left out.
 * Domain properties merge getter-based bean properties with field names converted to property
 * names.
 */
package com.intellij.spring.data.analysis.utils;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamService;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.codeStyle.VariableKind;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.spring.data.analysis.jam.SpringRepositoryDefinition;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UMethod;

public final class SpringDataUtil {

  private static final String SPRING_DATA_COMMONS_MAVEN = "org.springframework.data:spring-data-commons";
  private static final String CRUD_REPOSITORY = "org.springframework.data.repository.CrudRepository";
  private static final String REACTIVE_CRUD_REPOSITORY = "org.springframework.data.repository.reactive.ReactiveCrudRepository";
  private static final String JPA_REPOSITORY_CLASS = "org.springframework.data.jpa.repository.JpaRepository";

  public static boolean hasSpringDataSupport(Project project) {
    return JavaLibraryUtil.hasLibraryJar(project, SPRING_DATA_COMMONS_MAVEN);
  }

  public static boolean hasSpringDataSupport(Module module) {
    return JavaLibraryUtil.hasLibraryJar(module, SPRING_DATA_COMMONS_MAVEN);
  }

  /**
   * A matching name is not enough: a default interface method such as a default findByName returns
   * false here.
   */
  public static boolean isQueryMethod(@NotNull PsiMethod psiMethod) {
    return isQueryMethod(psiMethod.getName()) && !isDefaultMethod(psiMethod);
  }

  public static boolean isQueryMethod(@NotNull String methodName) {
    // the first prefix template is used to recognize query method names
    final Pattern firstPrefix = SpringDataPartTreeParserContext.create().prefixTemplates()[0];
    final Matcher matcher = firstPrefix.matcher(methodName);
    // find() is used rather than matches(), so the template may hit anywhere in the name unless
    // the pattern itself anchors it.
    return matcher.find();
  }

  public static boolean isOverridenRepositoryMethod(final @NotNull Module module, UMethod method) {
    final PsiMethod psiMethod = method.getJavaPsi();
    // The three base types are tried in order and the check stops at the first hit, so a method
    // overriding CrudRepository.save returns true before JpaRepository is looked up.
    return hasOverridenMethods(module, psiMethod, CRUD_REPOSITORY) ||
           hasOverridenMethods(module, psiMethod, REACTIVE_CRUD_REPOSITORY) ||
           hasOverridenMethods(module, psiMethod, JPA_REPOSITORY_CLASS);
  }

  private static boolean hasOverridenMethods(@NotNull Module module, @NotNull PsiMethod psiMethod,
                                             @NotNull String repositoryClassFqn) {
    // Each base class is looked up in the module's libraries. When it is absent, the result is
    // null and that check is false rather than an error.
    final PsiClass repositoryClass = SpringCommonUtils.findLibraryClass(module, repositoryClassFqn);
    return repositoryClass != null && psiMethod.findSuperMethods(repositoryClass).length > 0;
  }

  public static boolean isDefaultMethod(@NotNull PsiMethod psiMethod) {
    return psiMethod.getModifierList().hasModifierProperty(PsiModifier.DEFAULT);
  }

  public static boolean isRepository(@Nullable PsiClass psiClass) {
    // Inheriting Repository or having RepositoryDefinition anywhere in the hierarchy qualifies a
    // class. The NoRepositoryBean exclusion is checked without CHECK_HIERARCHY, so only the
    // class's own annotation excludes it.
    return psiClass != null &&
           (InheritanceUtil.isInheritor(psiClass, "org.springframework.data.repository.Repository") ||
           AnnotationUtil.isAnnotated(psiClass, "org.springframework.data.repository.RepositoryDefinition", AnnotationUtil.CHECK_HIERARCHY)) &&
           !AnnotationUtil.isAnnotated(psiClass, "org.springframework.data.repository.NoRepositoryBean", AnnotationUtil.CHECK_TYPE);
  }

  @Nullable
  public static Pair<PsiClass, ? extends PsiType> substituteRepositoryTypes(@NotNull PsiClass repositoryClass) {
    final Project project = repositoryClass.getProject();
    // This is checked first, so types declared on the annotation win over any Repository type
    // arguments.
    if (AnnotationUtil.isAnnotated(repositoryClass, "org.springframework.data.repository.RepositoryDefinition", AnnotationUtil.CHECK_HIERARCHY)) {
      return substituteRepositoryDefinitionTypes(repositoryClass);
    }

    // The repository's own class type is created so that the arguments it binds to Repository's
    // parameters can be traced. For example, UserRepo extends CrudRepository<User, Long> yields
    // User at index 0 and Long at index 1.
    final PsiClassType psiType = JavaPsiFacade.getInstance(project).getElementFactory().createType(repositoryClass);
    PsiType domainTypeSubstitution = PsiUtil.substituteTypeParameter(psiType, "org.springframework.data.repository.Repository", 0, false);
    // The domain type must be a class type to resolve to a PsiClass, while the id may be any type.
    if (!(domainTypeSubstitution instanceof PsiClassType)) return null;
    PsiType idTypeSubstitution = PsiUtil.substituteTypeParameter(psiType, "org.springframework.data.repository.Repository", 1, false);

    final PsiClass domainClass = ((PsiClassType)domainTypeSubstitution).resolve();
    // null is returned when the domain class cannot be resolved or no id type is bound.
    if (domainClass == null || idTypeSubstitution == null) return null;
    return Pair.create(domainClass, idTypeSubstitution);
  }

  @Nullable
  private static Pair<PsiClass, ? extends PsiType> substituteRepositoryDefinitionTypes(@NotNull PsiClass repositoryClass) {
    JamService service = JamService.getJamService(repositoryClass.getProject());
    final SpringRepositoryDefinition repositoryDefinition = service.getJamElement(repositoryClass, SpringRepositoryDefinition.META);
    if (repositoryDefinition != null) {
      final PsiClass domainClass = repositoryDefinition.getDomainClass();
      // A missing domain class gives null, but a missing id class still gives a pair, with the
      // null type standing in for the id.
      if (domainClass == null) return null;
      final PsiClass idClass = repositoryDefinition.getIdClass();
      return Pair.create(domainClass, idClass == null ? PsiTypes.nullType() : PsiTypesUtil.getClassType(idClass));
    }
    return null;
  }

  public static @NotNull List<PsiMethod> getRepositoryMethods(@NotNull PsiClass psiClass) {
    // getMethods covers only methods declared in this class, so inherited query methods are not
    // included.
    return ContainerUtil.filter(psiClass.getMethods(), method -> isQueryMethod(method));
  }

  public static Set<String> getProperties(@NotNull PsiClass domainClass) {
    final String domainClassQualifiedName = domainClass.getQualifiedName();
    // Classes without a qualified name, and names starting with java.lang (e.g. java.lang.String),
    // yield an empty set.
    if (domainClassQualifiedName != null && !domainClassQualifiedName.startsWith("java.lang")) {
      final Set<String> all = new HashSet<>();
      // The flags accept getters but not setters, so only readable properties are added.
      all.addAll(PropertyUtilBase.getAllProperties(domainClass, false, true).keySet());
      // Field names go through code-style conversion, so with a configured field prefix m, mName
      // becomes name. The set removes names found both ways.
      all.addAll(ContainerUtil.map(domainClass.getFields(), field -> suggestPropertyName(field, field.getName())));
      return all;
    }
    return Collections.emptySet();
  }

  private static @NotNull String suggestPropertyName(@NotNull PsiField field, @NotNull String name) {
    final JavaCodeStyleManager codeStyleManager = JavaCodeStyleManager.getInstance(field.getProject());
    // The variable kind (static or instance field) decides which configured prefixes and suffixes
    // are stripped.
    final VariableKind variableKind = codeStyleManager.getVariableKind(field);
    return codeStyleManager.variableNameToPropertyName(name, variableKind);
  }
}
