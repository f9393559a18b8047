// Stand-in for the IntelliJ Platform's org.jetbrains.uast.toUElementOfType: converts PSI to a UAST node of a type.
package org.jetbrains.uast

import com.intellij.psi.PsiElement

/** No UAST language is registered here, so no element converts. */
inline fun <reified T : UElement> PsiElement?.toUElementOfType(): T? = null
