// Stand-in for the IntelliJ Platform's com.intellij.util.text.CharArrayCharSequence: a char sequence over a char array.
package com.intellij.util.text;

public class CharArrayCharSequence implements CharSequence {
  private final char[] chars;

  public CharArrayCharSequence(char... chars) { this.chars = chars; }

  @Override public int length() { return chars.length; }

  @Override public char charAt(int index) { return chars[index]; }

  @Override public CharSequence subSequence(int start, int end) { return new String(chars, start, end - start); }

  @Override public String toString() { return new String(chars); }
}
