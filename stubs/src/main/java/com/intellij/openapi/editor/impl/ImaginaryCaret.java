// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.impl.ImaginaryCaret: a caret of an imaginary editor.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.util.UserDataHolderBase;

/**
 * Answers for an imaginary editor's caret, but unlike the platform's ImaginaryCaret it stores no
 * position or selection. getOffset is always 0 and moveToOffset drops its argument, so
 * moveToLogicalPosition clamps the line and column to an offset and then loses it. Selection calls
 * change nothing.
 */
public class ImaginaryCaret extends UserDataHolderBase implements Caret {
  private final ImaginaryCaretModel model;

  public ImaginaryCaret(ImaginaryCaretModel model) { this.model = model; }

  @Override public Editor getEditor() { return model.getEditor(); }
  @Override public CaretModel getCaretModel() { return model; }
  @Override public int getOffset() { return 0; }
  @Override public void moveToOffset(int offset) { moveToOffset(offset, false); }
  @Override public void moveToOffset(int offset, boolean locateBeforeSoftWrap) { }
  @Override public void moveToLogicalPosition(LogicalPosition pos) {
    Document document = getEditor().getDocument();
    int line = Math.max(0, Math.min(pos.line, document.getLineCount() - 1));
    moveToOffset(Math.min(document.getLineStartOffset(line) + pos.column, document.getLineEndOffset(line)));
  }
  @Override public void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean scrollToCaret) { }
  @Override public LogicalPosition getLogicalPosition() { return getEditor().offsetToLogicalPosition(getOffset()); }
  @Override public VisualPosition getVisualPosition() { return getEditor().logicalToVisualPosition(getLogicalPosition()); }
  @Override public int getSelectionStart() { return getOffset(); }
  @Override public int getSelectionEnd() { return getOffset(); }
  @Override public boolean hasSelection() { return false; }
  @Override public VisualPosition getSelectionStartPosition() { return getVisualPosition(); }
  @Override public VisualPosition getSelectionEndPosition() { return getVisualPosition(); }
  @Override public String getSelectedText() { return null; }
  @Override public int getLeadSelectionOffset() { return getOffset(); }
  @Override public void setSelection(int startOffset, int endOffset) { }
  @Override public void removeSelection() { }
  @Override public boolean isValid() { return true; }
  @Override public void dispose() { }
}
