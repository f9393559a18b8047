// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.io.FileUtilRt: only the members this project calls or overrides.
package com.intellij.openapi.util.io;

public final class FileUtilRt {
  public static String toSystemDependentName(String path) { return path.replace('/', java.io.File.separatorChar).replace('\\', java.io.File.separatorChar); }

  public static String getExtension(CharSequence fileName) {
    String name = fileName.toString();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }
}
