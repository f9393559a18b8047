// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.local.CoreLocalFileSystem: the local "file" file system (files on disk).
package com.intellij.openapi.vfs.local;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

public class CoreLocalFileSystem extends VirtualFileSystem {
  @Override public String getProtocol() { return "file"; }
  @Override public VirtualFile findFileByPath(String path) {
    java.io.File file = new java.io.File(path);
    return file.exists() ? new CoreLocalVirtualFile(this, file) : null;
  }
}
