// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.DocumentCommitProcessor: only the members this project calls or overrides.
package com.intellij.psi.impl;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface DocumentCommitProcessor {
  default void commitSynchronously(Document document, Project project, PsiFile psiFile) { }
  default void commitAsynchronously(Project project, PsiDocumentManagerEx documentManager, Document document, Object reason, ModalityState modality) { }
}
