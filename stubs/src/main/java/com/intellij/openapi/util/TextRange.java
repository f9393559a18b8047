// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.TextRange: a range of text offsets.
package com.intellij.openapi.util;

public class TextRange {
  private final int startOffset;
  private final int endOffset;

  public TextRange(int startOffset, int endOffset) { this.startOffset = startOffset; this.endOffset = endOffset; }

  public int getStartOffset() { return startOffset; }

  public int getEndOffset() { return endOffset; }

  public String substring(String str) { return str.substring(startOffset, endOffset); }

  public boolean intersects(TextRange other) { return Math.max(startOffset, other.startOffset) <= Math.min(endOffset, other.endOffset); }
}
