// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.impl.ZipHandler: the archive reader of the jar file system.
package com.intellij.openapi.vfs.impl;

public class ZipHandler {
  public static void clearFileAccessorCache() { }
}
