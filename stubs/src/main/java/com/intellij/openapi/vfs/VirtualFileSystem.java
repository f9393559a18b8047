// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VirtualFileSystem: a file system serving one url protocol.
package com.intellij.openapi.vfs;

public abstract class VirtualFileSystem {
  public abstract String getProtocol();
  public abstract VirtualFile findFileByPath(String path);
  public VirtualFile refreshAndFindFileByPath(String path) { return findFileByPath(path); }
  public void refresh(boolean asynchronous) { }
  public boolean isReadOnly() { return true; }
  /**
   * Drops the listener; platform file systems notify theirs of file changes.
   */
  public void addVirtualFileListener(VirtualFileListener listener) { }
  public void removeVirtualFileListener(VirtualFileListener listener) { }
}
