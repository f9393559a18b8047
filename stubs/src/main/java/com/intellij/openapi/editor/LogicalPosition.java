// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.LogicalPosition: a line and column.
package com.intellij.openapi.editor;

/**
 * There is no equals here, so two positions with the same line and column are unequal, unlike the
 * platform's.
 */
public class LogicalPosition {
  public final int line;
  public final int column;

  public LogicalPosition(int line, int column) { this.line = line; this.column = column; }
}
