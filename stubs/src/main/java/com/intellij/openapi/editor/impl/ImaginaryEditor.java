// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.impl.ImaginaryEditor: an editor without UI over a document.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

/**
 * Wraps a project and document with no UI. getCaretModel throws here, where the platform's
 * ImaginaryEditor returns its caret model. Offsets map to logical positions by counting newlines.
 */
public class ImaginaryEditor extends UserDataHolderBase implements EditorEx {
  private final Project project;
  private final Document document;

  public ImaginaryEditor(Project project, Document document) { this.project = project; this.document = document; }

  @Override public Document getDocument() { return document; }
  @Override public Project getProject() { return project; }
  @Override public CaretModel getCaretModel() { throw new UnsupportedOperationException(); }
  @Override public EditorSettings getSettings() { throw new UnsupportedOperationException(); }
  @Override public LogicalPosition offsetToLogicalPosition(int offset) {
    int line = document.getLineNumber(offset);
    return new LogicalPosition(line, offset - document.getLineStartOffset(line));
  }
  @Override public VisualPosition logicalToVisualPosition(LogicalPosition pos) { return new VisualPosition(pos.line, pos.column); }
  @Override public LogicalPosition visualToLogicalPosition(VisualPosition pos) { return new LogicalPosition(pos.line, pos.column); }
  @Override public boolean isViewer() { return true; }
  @Override public void reinitSettings() { }
}
