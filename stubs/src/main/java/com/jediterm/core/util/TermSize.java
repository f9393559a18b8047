// Stand-in for the JediTerm library's com.jediterm.core.util.TermSize: a terminal size in columns and rows.
package com.jediterm.core.util;

public final class TermSize {
  /**
   * Ignores both sizes, unlike JediTerm, which keeps them.
   */
  public TermSize(int columns, int rows) {
  }
}
