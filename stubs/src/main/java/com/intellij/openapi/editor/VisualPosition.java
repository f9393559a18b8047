// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.VisualPosition: a visual line and column.
package com.intellij.openapi.editor;

/**
 * There is no equals here, so two positions with the same line and column are unequal, unlike the
 * platform's.
 */
public class VisualPosition {
  public final int line;
  public final int column;

  public VisualPosition(int line, int column) { this.line = line; this.column = column; }
}
