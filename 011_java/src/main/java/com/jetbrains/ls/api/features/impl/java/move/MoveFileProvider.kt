/*
 * Builds a Java move refactoring for moving one file into a target directory, or returns null when
 * the move cannot be set up. It chooses what to move (the file's single class or the whole file)
 * and asks the Java move handler whether that is allowed. It then resolves the directory's package
 * and source root into a move destination. The elements and destination are wrapped in a
 * MoveContext and handed to MoveProcessor.
 */
package com.jetbrains.ls.api.features.impl.java.move

import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
import com.intellij.refactoring.JavaRefactoringFactory
import com.intellij.refactoring.move.moveClassesOrPackages.JavaMoveClassesOrPackagesHandler
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.project
import com.jetbrains.ls.api.features.impl.common.move.LSMoveFileProviderBase
import com.jetbrains.ls.api.features.impl.common.processors.RefactoringProcessor
import com.jetbrains.ls.api.features.impl.java.move2.MoveContext
import com.jetbrains.ls.api.features.impl.java.move2.MoveProcessor
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage

object MoveFileProvider: LSMoveFileProviderBase(setOf(LSJavaLanguage)) {
  context(_: LSAnalysisContext)
  override fun createProcessor(
    targetDirectory: PsiDirectory,
    file: PsiFile,
  ): RefactoringProcessor? {
    // Non-Java files get no processor, so this provider takes no part in moving them.
    if (file !is PsiJavaFile) return null
    val classes = file.classes
    // A file with a single class is moved as that class, otherwise as a whole file
    val classesOrFiles: Array<PsiElement> = when {
      // A file with zero classes, or with several, falls to the else branch and is moved as a
      // file.
      classes.size == 1 -> arrayOf(classes[0])
      else -> arrayOf(file)
    }
    // If the handler rejects these elements for this directory, no processor is created.
    if (!JavaMoveClassesOrPackagesHandler.canMoveElements(classesOrFiles, targetDirectory, null)) {
      return null
    }
    // A directory with no package, or one outside any source root, ends the move with null.
    val targetPackage = JavaDirectoryService.getInstance().getPackage(targetDirectory) ?: return null
    val sourceRoot = ProjectFileIndex.getInstance(project).getSourceRootForFile(targetDirectory.virtualFile) ?: return null
    // The non-null assertion throws if the factory returns no destination.
    val destination = JavaRefactoringFactory.getInstance(project).createSourceRootMoveDestination(targetPackage.getQualifiedName(), sourceRoot)!!
    val moveContext = MoveContext(classesOrFiles, destination)
    return MoveProcessor.createProcessor(moveContext)
  }
}
