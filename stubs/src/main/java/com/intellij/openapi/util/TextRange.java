// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.TextRange: a range of text offsets.
package com.intellij.openapi.util;

/**
 * Offsets go unchecked here, so a start past the end is accepted; the platform checks the range.
 */
public class TextRange {
  private final int startOffset;
  private final int endOffset;

  public TextRange(int startOffset, int endOffset) { this.startOffset = startOffset; this.endOffset = endOffset; }

  public static TextRange create(int startOffset, int endOffset) { return new TextRange(startOffset, endOffset); }

  public TextRange shiftRight(int delta) { return new TextRange(startOffset + delta, endOffset + delta); }

  public boolean containsOffset(int offset) { return startOffset <= offset && offset <= endOffset; }

  public boolean isEmpty() { return startOffset >= endOffset; }

  public int getStartOffset() { return startOffset; }

  public int getEndOffset() { return endOffset; }

  public String substring(String str) { return str.substring(startOffset, endOffset); }

  public boolean intersects(TextRange other) { return Math.max(startOffset, other.startOffset) <= Math.min(endOffset, other.endOffset); }
}
