// Stand-in for the IntelliJ Platform's com.intellij.util.io.URLUtil: only the members this project calls or overrides.
package com.intellij.util.io;

import com.intellij.openapi.util.Pair;

public final class URLUtil {
  public static String extractPath(String url) {
    int index = url.indexOf("://");
    return index < 0 ? url : url.substring(index + 3);
  }

  public static Pair<String, String> splitJarUrl(String url) {
    int separator = url.indexOf("!/");
    if (separator < 0) return null;
    String jarPath = url.substring(0, separator);
    int protocol = jarPath.indexOf(":");
    if (protocol >= 0 && jarPath.startsWith("jar:")) jarPath = jarPath.substring(4);
    if (jarPath.startsWith("file:")) jarPath = jarPath.substring(5);
    return new Pair<>(jarPath, url.substring(separator + 2));
  }
}
