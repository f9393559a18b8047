/*
 * Carries the directory to rename and the name it should get.
 */
package com.jetbrains.ls.api.features.impl.common.processors

import com.intellij.psi.PsiDirectory

class RenameSingleDirectoryContext(val directory: PsiDirectory, val newName: String) : RefactoringContext
