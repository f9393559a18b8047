// Stand-in for the Bazel plug-in's org.jetbrains.bazel.languages.projectview.parser.ProjectViewParserDefinition: makes project view PSI files.
package org.jetbrains.bazel.languages.projectview.parser

import com.intellij.lang.ParserDefinition
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiFile
import org.jetbrains.bazel.languages.projectview.psi.ProjectViewPsiFile

class ProjectViewParserDefinition : ParserDefinition {
  /**
   * The file's stored bytes are kept as UTF-8 text, unparsed, unlike the plug-in's PSI tree.
   */
  override fun createFile(viewProvider: FileViewProvider): PsiFile =
    ProjectViewPsiFile(viewProvider, viewProvider.virtualFile.contentsToByteArray().toString(Charsets.UTF_8))
}
