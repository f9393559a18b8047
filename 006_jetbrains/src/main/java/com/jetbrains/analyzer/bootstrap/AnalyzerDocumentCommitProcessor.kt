/*
 * Commits documents to PSI synchronously by delegating to a DocumentCommitThread, while
 * asynchronous commit requests are dropped with no effect.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.DocumentCommitProcessor
import com.intellij.psi.impl.DocumentCommitThread
import com.intellij.psi.impl.PsiDocumentManagerEx

class AnalyzerDocumentCommitProcessor : DocumentCommitProcessor {
  private val delegate = DocumentCommitThread()

  override fun commitSynchronously(document: Document, project: Project, psiFile: PsiFile) {
    delegate.commitSynchronously(document, project, psiFile)
  }

  /**
   * A document therefore reaches PSI only when commitSynchronously is called.
   */
  override fun commitAsynchronously(
    project: Project,
    documentManager: PsiDocumentManagerEx,
    document: Document,
    reason: Any,
    modality: ModalityState
  ) {
    //asynchronous commit is not supported
  }
}
