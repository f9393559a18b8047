// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.CaretModel: only the members this project calls or overrides.
package com.intellij.openapi.editor;

public interface CaretModel {
  Caret getCurrentCaret();
  void moveToOffset(int offset);
  int getOffset();
}
