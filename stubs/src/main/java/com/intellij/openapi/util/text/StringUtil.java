// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.text.StringUtil: only the members this project calls or overrides.
package com.intellij.openapi.util.text;

public final class StringUtil {
  public static int indexOf(CharSequence s, char c) {
    for (int i = 0; i < s.length(); i++) if (s.charAt(i) == c) return i;
    return -1;
  }
}
