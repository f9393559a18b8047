/*
 * Makes a separate Java PSI copy of a file from its name and current text, so collected text edits
 * can be applied to that copy.
 */
package com.jetbrains.ls.api.features.impl.java

import com.intellij.lang.java.JavaLanguage
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.jetbrains.ls.api.features.textEdits.PsiFileTextEditsCollector

class JavaFileCopyFactory : PsiFileTextEditsCollector.FileForModificationFactory {
  override fun createFileForModifications(file: PsiFile): PsiFile {
    return PsiFileFactory.getInstance(file.project).createFileFromText(
      file.name,
      JavaLanguage.INSTANCE,
      file.text,
      true,
      false,
    )
  }
}
