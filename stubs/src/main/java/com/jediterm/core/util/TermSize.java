// Stand-in for the JediTerm library's com.jediterm.core.util.TermSize: a terminal size in columns and rows.
package com.jediterm.core.util;

public final class TermSize {
  private final int columns;
  private final int rows;

  public TermSize(int columns, int rows) {
    this.columns = columns;
    this.rows = rows;
  }

  public int getColumns() { return columns; }

  public int getRows() { return rows; }
}
