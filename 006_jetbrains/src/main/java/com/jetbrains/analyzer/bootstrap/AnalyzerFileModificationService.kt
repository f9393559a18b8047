/*
 * Answers every write-preparation request with true, whatever the elements, files or project
 * passed, including a null psiFile. Callers therefore go straight ahead with edits, and no
 * checkout, read-only or confirmation step runs here.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.codeInsight.FileModificationService
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class AnalyzerFileModificationService :
    FileModificationService() {
    override fun preparePsiElementsForWrite(
        elements: MutableCollection<out PsiElement>
    ): Boolean {
        return true
    }

    override fun prepareFileForWrite(psiFile: PsiFile?): Boolean {
        return true
    }

    override fun prepareVirtualFilesForWrite(
        project: Project,
        files: MutableCollection<out VirtualFile>
    ): Boolean {
        return true
    }

}
