// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.impl.jar.CoreJarFileSystem: the "jar" file system.
package com.intellij.openapi.vfs.impl.jar;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

public class CoreJarFileSystem extends VirtualFileSystem {
  @Override public String getProtocol() { return "jar"; }
  /**
   * Always null; the platform's finds entries inside jar archives.
   */
  @Override public VirtualFile findFileByPath(String path) { return null; }
}
