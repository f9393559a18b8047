// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.io.OSAgnosticPathUtil: only the members this project calls or overrides.
package com.intellij.openapi.util.io;

public final class OSAgnosticPathUtil {
  public static boolean isAbsolute(String path) {
    return path.startsWith("/") || path.startsWith("\\\\") || path.length() >= 3 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':' && (path.charAt(2) == '/' || path.charAt(2) == '\\');
  }
}
