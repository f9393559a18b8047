// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.DocumentCommitThread: commits documents to PSI.
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class DocumentCommitThread implements DocumentCommitProcessor {
  /**
   * Commits nothing in this stub, unlike the platform.
   */
  @Override public void commitSynchronously(Document document, Project project, PsiFile psiFile) { }
}
