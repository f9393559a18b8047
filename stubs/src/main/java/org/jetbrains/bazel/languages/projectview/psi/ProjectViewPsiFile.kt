// Stand-in for the Bazel plug-in's org.jetbrains.bazel.languages.projectview.psi.ProjectViewPsiFile: the PSI of a project view file.
package org.jetbrains.bazel.languages.projectview.psi

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiFile

class ProjectViewPsiFile(private val viewProvider: FileViewProvider?, private val content: String) : PsiFile {
  override fun getVirtualFile(): VirtualFile? = viewProvider?.virtualFile
  override fun getOriginalFile(): PsiFile = this
  override fun getViewProvider(): FileViewProvider? = viewProvider
  override fun getText(): String = content
}
