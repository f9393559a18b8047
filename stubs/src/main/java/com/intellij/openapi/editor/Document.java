// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.Document: the text of a file being edited.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolder;

public interface Document extends UserDataHolder {
  CharSequence getCharsSequence();
  String getText();
  default String getText(com.intellij.openapi.util.TextRange range) { return getCharsSequence().subSequence(range.getStartOffset(), range.getEndOffset()).toString(); }
  int getTextLength();
  int getLineCount();
  int getLineNumber(int offset);
  int getLineStartOffset(int line);
  int getLineEndOffset(int line);
  void deleteString(int startOffset, int endOffset);
  void replaceString(int startOffset, int endOffset, CharSequence s);
  Object getRangeGuard(int start, int end);
  long getModificationStamp();
  void addDocumentListener(DocumentListener listener);
}
