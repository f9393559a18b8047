// Stand-in for the IntelliJ Platform's extension functions on com.intellij.openapi.vfs.VirtualFile: its PSI file and its document.
@file:JvmName("VirtualFileUtil")
package com.intellij.openapi.vfs

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

fun VirtualFile.findPsiFile(project: Project): PsiFile? = PsiManager.getInstance(project).findFile(this)

fun VirtualFile.findDocument(): Document? = FileDocumentManager.getInstance().getDocument(this)

fun VirtualFile.findPsiDirectory(project: Project): com.intellij.psi.PsiDirectory? = PsiManager.getInstance(project).findDirectory(this)
