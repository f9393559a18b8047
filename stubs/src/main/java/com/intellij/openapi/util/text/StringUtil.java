// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.text.StringUtil: only the members this project calls or overrides.
package com.intellij.openapi.util.text;

public final class StringUtil {
  /**
   * Ignores isRemoveStyleTag, so style-block text stays, unlike the platform, which can drop it.
   */
  public static String removeHtmlTags(String htmlString, boolean isRemoveStyleTag) { return htmlString.replaceAll("<[^>]*>", ""); }

  public static int indexOf(CharSequence s, char c) {
    for (int i = 0; i < s.length(); i++) if (s.charAt(i) == c) return i;
    return -1;
  }

  public static String shortenTextWithEllipsis(String text, int maxLength, int suffixLength) {
    if (text.length() <= maxLength) return text;
    int prefixLength = Math.max(0, maxLength - suffixLength - 1);
    return text.substring(0, prefixLength) + "\u2026" + text.substring(text.length() - suffixLength);
  }
}
