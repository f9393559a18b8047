/*
 * Holds the target directory and the directory being moved into it.
 */
package com.jetbrains.ls.api.features.impl.common.processors

import com.intellij.psi.PsiDirectory

class MoveSingleDirectoryContext(val targetDirectory: PsiDirectory, val directoryToMove: PsiDirectory) : RefactoringContext
