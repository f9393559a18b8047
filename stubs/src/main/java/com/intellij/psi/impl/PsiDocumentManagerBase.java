// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.PsiDocumentManagerBase: the PSI document manager of a project, listening to its documents.
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.ex.PrioritizedDocumentListener;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import java.util.List;

public class PsiDocumentManagerBase extends PsiDocumentManagerEx implements DocumentListener, com.intellij.openapi.Disposable {
  protected final Project myProject;

  protected PsiDocumentManagerBase(Project project) { myProject = project; }

  @Override public void dispose() { }

  public static Document getTopLevelDocument(Document document) {
    return document instanceof com.intellij.injected.editor.DocumentWindow ? ((com.intellij.injected.editor.DocumentWindow)document).getDelegate() : document;
  }

  /**
   * Always an empty list here; the platform returns the view providers cached for the document's
   * file.
   */
  public List<FileViewProvider> getCachedViewProviders(Document document) { return List.of(); }

  public boolean commitAllDocumentsUnderProgress() { return false; }

  public void doPostponedOperationsAndUnblockDocument(Document document) { }

  public static final class PriorityEventCollector implements PrioritizedDocumentListener {
    public PriorityEventCollector(PsiDocumentManagerBase manager) { }

    @Override public int getPriority() { return 0; }
  }
}
