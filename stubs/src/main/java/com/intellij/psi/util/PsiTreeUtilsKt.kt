// Stand-in for the IntelliJ Platform's Kotlin PSI tree helpers in com.intellij.psi.util: parents and descendants of an element.
@file:JvmName("PsiTreeUtilsKt")
package com.intellij.psi.util

import com.intellij.psi.PsiElement

inline fun <reified T : PsiElement> PsiElement.parentsOfType(withSelf: Boolean = true): Sequence<T> =
  generateSequence(if (withSelf) this else parent) { it.parent }.filterIsInstance<T>()

fun PsiElement.descendants(childrenFirst: Boolean = false): Sequence<PsiElement> = sequence {
  if (!childrenFirst) yield(this@descendants)
  for (child in children) yieldAll(child.descendants(childrenFirst))
  if (childrenFirst) yield(this@descendants)
}
