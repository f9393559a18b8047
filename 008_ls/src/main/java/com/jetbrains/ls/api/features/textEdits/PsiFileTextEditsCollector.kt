package com.jetbrains.ls.api.features.textEdits

import com.intellij.psi.PsiFile
import com.jetbrains.lsp.protocol.TextEdit

/**
 * Collects the edits a modification makes to a file by running it on a copy of the file and
 * comparing the texts.
 */
object PsiFileTextEditsCollector {
  /**
   * Makes the copy of a file that a modification runs on, so the original stays untouched.
   */
  interface FileForModificationFactory {
    fun createFileForModifications(file: PsiFile): PsiFile
  }

  /**
   * Runs [modify] on a copy of [file] made by [factory] and returns the edits that turn the file's
   * text into the copy's.
   */
  fun collectTextEdits(
    file: PsiFile,
    factory: FileForModificationFactory,
    granularity: TextEditsComputer.DiffGranularity = TextEditsComputer.DiffGranularity.WORD,
    modify: (PsiFile) -> Unit,
  ): List<TextEdit> {
    val copy = factory.createFileForModifications(file)
    // [modify] gets only the copy, and the edits come from its text alone, so other effects of
    // [modify] are not reflected.
    modify(copy)
    // Ranges use the original's positions, so the client must apply them to that same text.
    return TextEditsComputer.computeTextEdits(file.text, copy.text, granularity)
  }
}
