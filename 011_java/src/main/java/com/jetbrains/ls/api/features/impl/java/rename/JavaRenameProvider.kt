/*
 * Customizes renaming for Java sources. A target class is looked up by simple name among the
 * classes of a Java file, and any other kind of file yields no class. Renaming a package is
 * narrowed to the one package directory that sits in the context file's source root.
 */
package com.jetbrains.ls.api.features.impl.java.rename

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiPackage
import com.jetbrains.ls.api.features.impl.common.processors.RefactoringContext
import com.jetbrains.ls.api.features.impl.common.processors.RenameSingleDirectoryContext
import com.jetbrains.ls.api.features.impl.common.processors.findDirectoryInSameSourceRoot
import com.jetbrains.ls.api.features.impl.common.rename.LSRenameProviderBase
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage

object JavaRenameProvider : LSRenameProviderBase(setOf(LSJavaLanguage)) {
  override fun getTargetClass(psiFile: PsiFile, name: String): PsiElement? {
    if (psiFile !is PsiJavaFile) {
      return null
    }
    // Returns the first class whose name matches exactly, or null when none does.
    return psiFile.classes.find { it.name == name }
  }

  override fun createContext(target: PsiElement, newName: String, contextFile: PsiFile): RefactoringContext {
    // Targets that are not packages, and packages with no directory in the context file's source
    // root, fall back to the base context.
    if (target !is PsiPackage) return super.createContext(target, newName, contextFile)
    // only the package directory in the context file's source root is renamed
    val directory = target.findDirectoryInSameSourceRoot(contextFile) ?: return super.createContext(target, newName, contextFile)
    return RenameSingleDirectoryContext(directory, newName)
  }
}
