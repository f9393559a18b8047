/*
 * Holds the elements to move and their destination; MoveProcessor.createProcessor reads both to
 * build a processor.
 */
package com.jetbrains.ls.api.features.impl.java.move2

import com.intellij.psi.PsiElement
import com.intellij.refactoring.MoveDestination
import com.jetbrains.ls.api.features.impl.common.processors.RefactoringContext

class MoveContext(
    val targets: Array<PsiElement>,
    val destination: MoveDestination,
) : RefactoringContext
