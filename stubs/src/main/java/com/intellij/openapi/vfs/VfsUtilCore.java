// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VfsUtilCore: url and path helpers.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
  public static String urlToPath(String url) {
    if (url == null) return "";
    int i = url.indexOf("://");
    return i < 0 ? url : url.substring(i + 3);
  }
}
