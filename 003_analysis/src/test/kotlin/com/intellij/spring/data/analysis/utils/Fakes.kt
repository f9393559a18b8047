/*
 * Builds minimal PSI and module objects from their arguments for the name-rule tests; every member
 * that returns a project answers the one shared `fakeProject`.
 */
package com.intellij.spring.data.analysis.utils

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifierList

/** Hand-made Java PSI for the name rules: no parser, only what the rules read. */
internal val fakeProject: Project = object : Project {
  override fun dispose() {}
}

/**
 * The `disposed` flag lets the tests reach the path for a disposed module.
 */
internal fun fakeModule(disposed: Boolean = false): Module = object : Module {
  override fun getName() = "m"
  override fun getProject() = fakeProject
  override fun isDisposed() = disposed
  override fun dispose() {}
}

internal fun annotation(fqn: String): PsiAnnotation = object : PsiAnnotation {
  override fun getQualifiedName() = fqn
}

internal fun fakeMethod(name: String, vararg modifiers: String): PsiMethod = object : PsiMethod {
  override fun isConstructor() = false
  override fun getName() = name
  override fun getModifierList(): PsiModifierList = object : PsiModifierList {
    // This is true only for the modifiers passed in, so fakeMethod("x", PsiModifier.DEFAULT) reads
    // as a default method.
    override fun hasModifierProperty(name: String) = name in modifiers
  }
}

internal fun fakeField(name: String): PsiField = object : PsiField {
  override fun getName() = name
  override fun getProject() = fakeProject
}

internal fun fakeClass(
  fqn: String,
  fields: List<PsiField> = emptyList(),
  annotations: List<String> = emptyList(),
): PsiClass = object : PsiClass {
  override fun isInterface() = false
  override fun isEnum() = false
  override fun getQualifiedName() = fqn
  // The simple name is the text after the last dot: "com.example.Person" gives "Person", and a
  // name without a dot stays whole.
  override fun getName() = fqn.substringAfterLast('.')
  override fun getFields() = fields.toTypedArray()
  override fun getProject() = fakeProject
  // A new annotation is returned only for a listed qualified name; any other name gives null.
  override fun getAnnotation(qualifiedName: String) = if (qualifiedName in annotations) annotation(qualifiedName) else null
}
