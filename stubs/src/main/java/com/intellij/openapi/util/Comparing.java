// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.Comparing: null-safe comparisons.
package com.intellij.openapi.util;

import java.util.Objects;

public final class Comparing {
  public static boolean strEqual(String s1, String s2) { return Objects.equals(s1, s2); }
}
