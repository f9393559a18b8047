// Stand-in for the IntelliJ Platform's com.intellij.util.system.OS: the operating system this JVM runs on.
package com.intellij.util.system;

import java.util.Locale;

public enum OS {
  Windows, macOS, FreeBSD, Linux, Other;

  public static final OS CURRENT = fromName(System.getProperty("os.name", ""));

  public String version() { return System.getProperty("os.version"); }

  private static OS fromName(String name) {
    String n = name.toLowerCase(Locale.ROOT);
    if (n.startsWith("windows")) return Windows;
    if (n.startsWith("mac")) return macOS;
    if (n.startsWith("freebsd")) return FreeBSD;
    if (n.startsWith("linux")) return Linux;
    return Other;
  }
}
