// Stand-in for the IntelliJ Platform's org.jetbrains.uast.namePsiElement: the PSI of an annotation's name.
package org.jetbrains.uast

import com.intellij.psi.PsiElement

/**
 * Always null in this stub, unlike the platform, which gives the PSI of the annotation's name
 * where the source has one.
 */
val UAnnotation.namePsiElement: PsiElement?
  get() = null
