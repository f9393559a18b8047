/*
 * Carries the element to rename and the name it should get.
 */
package com.jetbrains.ls.api.features.impl.common.processors

import com.intellij.psi.PsiElement

internal class RenameContext(val target: PsiElement, val newName: String) : RefactoringContext
