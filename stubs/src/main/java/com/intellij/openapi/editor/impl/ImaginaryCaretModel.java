// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.impl.ImaginaryCaretModel: the caret model of an imaginary editor.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;

/**
 * getCurrentCaret always throws, so moveToOffset and getOffset throw too; the platform's model
 * returns its caret.
 */
public class ImaginaryCaretModel implements CaretModel {
  private final ImaginaryEditor editor;

  public ImaginaryCaretModel(ImaginaryEditor editor) { this.editor = editor; }

  public ImaginaryEditor getEditor() { return editor; }

  @Override public Caret getCurrentCaret() { throw new UnsupportedOperationException(); }
  @Override public void moveToOffset(int offset) { getCurrentCaret().moveToOffset(offset); }
  @Override public int getOffset() { return getCurrentCaret().getOffset(); }
}
