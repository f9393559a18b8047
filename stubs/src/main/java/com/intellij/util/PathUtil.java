// Stand-in for the IntelliJ Platform's com.intellij.util.PathUtil: path helpers.
package com.intellij.util;

public class PathUtil {
  public static String toSystemIndependentName(String path) { return path == null ? null : path.replace('\\', '/'); }
}
