// Stand-in for the IntelliJ Platform's com.intellij.psi.PsiDocumentManager: links PSI files and documents.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

/**
 * getDocument always gives null; IntelliJ returns the file's document.
 */
public abstract class PsiDocumentManager {
  public static PsiDocumentManager getInstance(Project project) { return project.getService(PsiDocumentManager.class); }

  public com.intellij.openapi.editor.Document getDocument(com.intellij.psi.PsiFile file) { return null; }

  public void commitDocument(com.intellij.openapi.editor.Document document) { }

  public void commitAllDocuments() { }

  public boolean commitAllDocumentsUnderProgress() { commitAllDocuments(); return true; }

  public com.intellij.psi.PsiFile getPsiFile(com.intellij.openapi.editor.Document document) { return null; }
}
