// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.Caret: only the members this project calls or overrides.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

public interface Caret extends UserDataHolder, Disposable {
  Editor getEditor();
  CaretModel getCaretModel();
  int getOffset();
  void moveToOffset(int offset);
  void moveToOffset(int offset, boolean locateBeforeSoftWrap);
  void moveToLogicalPosition(LogicalPosition pos);
  void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean scrollToCaret);
  LogicalPosition getLogicalPosition();
  VisualPosition getVisualPosition();
  int getSelectionStart();
  int getSelectionEnd();
  boolean hasSelection();
  VisualPosition getSelectionStartPosition();
  VisualPosition getSelectionEndPosition();
  String getSelectedText();
  int getLeadSelectionOffset();
  void setSelection(int startOffset, int endOffset);
  void removeSelection();
  boolean isValid();
}
