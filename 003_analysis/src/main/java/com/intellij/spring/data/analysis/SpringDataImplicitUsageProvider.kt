/*
 * Tells the IDE's implicit-usage analysis which Spring Data declarations count as used, read or
 * written even when no code references them. isImplicitUsage picks a branch by element kind
 * (class, method or field) and matches fixed annotation name lists. Interfaces are matched on the
 * REST repository annotation, directly or through annotations that carry it. Classes named like a
 * repository's custom implementation are matched by name and by the Spring Data support of their
 * module.
 */
package com.intellij.spring.data.analysis

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.MetaAnnotationUtil
import com.intellij.codeInsight.daemon.ImplicitUsageProvider
import com.intellij.java.library.JavaLibraryUtil
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.spring.data.analysis.utils.SpringDataUtil

class SpringDataImplicitUsageProvider : ImplicitUsageProvider {

  /**
   * Matched on methods, and reused in the class list below, so a class directly carrying one of
   * these names also counts as used.
   */
  private val IMPLICIT_METHOD_ANNOTATIONS = listOf(
    "org.springframework.data.rest.core.annotation.HandleAfterCreate",
    "org.springframework.data.rest.core.annotation.HandleAfterDelete",
    "org.springframework.data.rest.core.annotation.HandleAfterSave",
    "org.springframework.data.rest.core.annotation.HandleAfterLinkSave",
    "org.springframework.data.rest.core.annotation.HandleAfterLinkDelete",
    "org.springframework.data.rest.core.annotation.HandleBeforeCreate",
    "org.springframework.data.rest.core.annotation.HandleBeforeDelete",
    "org.springframework.data.rest.core.annotation.HandleBeforeSave",
    "org.springframework.data.rest.core.annotation.HandleBeforeLinkSave",
    "org.springframework.data.rest.core.annotation.HandleBeforeLinkDelete",
  )

  /**
   * Eleven names in all: the handler annotation first, then the ten event annotations.
   */
  private val IMPLICIT_CLASS_ANNOTATIONS = listOf("org.springframework.data.rest.core.annotation.RepositoryEventHandler") + IMPLICIT_METHOD_ANNOTATIONS

  /**
   * A field carrying either name counts as used, read and written, because isImplicitUsage,
   * isImplicitRead and isImplicitWrite all test this same list.
   */
  private val IMPLICIT_FIELD_ANNOTATIONS = listOf(
    "org.springframework.data.annotation.Id",
    "org.springframework.data.annotation.Version",
  )

  override fun isImplicitUsage(element: PsiElement): Boolean {
    if (element is PsiClass) {
      // For interfaces this is the whole answer; the class-level event handler list is never
      // consulted for them.
      if (element.isInterface) {
        return AnnotationUtil.isAnnotated(element, "org.springframework.data.rest.core.annotation.RepositoryRestResource", 0) ||
               isMetaAnnotatedRestResource(element)
      }
      if (!element.isEnum && !element.isAnnotationType) {
        // A null name becomes the empty string, which fails the suffix test, so anonymous classes
        // go straight to the annotation check.
        val suspectClassName = element.name ?: ""
        // custom implementation fragment, e.g. FooRepositoryImpl implementing FooRepository
        if (suspectClassName.endsWith("RepositoryImpl")) {
          // For example, FooRepositoryImpl becomes FooRepository, which must equal the simple name
          // of an interface among the class's direct supertypes.
          val repositoryInterfaceName = suspectClassName.removeSuffix("Impl")
          if (element.supers.any { it.isInterface && it.name == repositoryInterfaceName }) {
            val module = ModuleUtilCore.findModuleForPsiElement(element)
            // Once the name and supertype match, this decides alone: with no module or no Spring
            // Data support the result is false, even if the class also carries a listed
            // annotation.
            return module != null && SpringDataUtil.hasSpringDataSupport(module)
          }
        }
      }
      // Flags 0 means only annotations written on the element itself are checked, not ones
      // inherited from supertypes.
      return AnnotationUtil.isAnnotated(element, IMPLICIT_CLASS_ANNOTATIONS, 0)
    }
    if (element is PsiMethod) {
      if (AnnotationUtil.isAnnotated(element, IMPLICIT_METHOD_ANNOTATIONS, 0)) return true
      // The persistence-constructor annotation only counts on constructors; on an ordinary method
      // it is ignored.
      return element.isConstructor &&
             AnnotationUtil.isAnnotated(element, "org.springframework.data.annotation.PersistenceConstructor", 0)
    }
    if (element is PsiField) {
      return AnnotationUtil.isAnnotated(element, IMPLICIT_FIELD_ANNOTATIONS, 0)
    }
    return false
  }

  private fun isMetaAnnotatedRestResource(element: PsiClass): Boolean {
    val module = ModuleUtilCore.findModuleForPsiElement(element) ?: return false
    // Skips the annotation search when the module cannot see the REST annotation class.
    if(!JavaLibraryUtil.hasLibraryClass(module,"org.springframework.data.rest.core.annotation.RepositoryRestResource")) return false
    // Collects the REST annotation type together with annotation types that carry it, so a class
    // using such a composed annotation is matched by the qualified names below.
    val annotationTypesWithChildren = MetaAnnotationUtil.getAnnotationTypesWithChildren(module,"org.springframework.data.rest.core.annotation.RepositoryRestResource", false)
    val restEndpointAnnotations = annotationTypesWithChildren.map { annotationType -> annotationType.qualifiedName }
    return AnnotationUtil.isAnnotated(element, restEndpointAnnotations, 0)
  }

  override fun isImplicitRead(element: PsiElement) = element is PsiField && AnnotationUtil.isAnnotated(element, IMPLICIT_FIELD_ANNOTATIONS, 0)

  override fun isImplicitWrite(element: PsiElement) = element is PsiField && AnnotationUtil.isAnnotated(element, IMPLICIT_FIELD_ANNOTATIONS, 0)
}
