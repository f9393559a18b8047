// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VirtualFileEvent: a change of a virtual file.
package com.intellij.openapi.vfs;

public class VirtualFileEvent {
  private final VirtualFile file;

  public VirtualFileEvent(VirtualFile file) { this.file = file; }

  public VirtualFile getFile() { return file; }

  public String getFileName() { return file.getName(); }
}
