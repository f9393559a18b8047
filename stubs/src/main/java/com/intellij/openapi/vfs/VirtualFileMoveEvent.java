// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VirtualFileMoveEvent: a move of a virtual file.
package com.intellij.openapi.vfs;

public class VirtualFileMoveEvent extends VirtualFileEvent {
  private final VirtualFile oldParent;

  public VirtualFileMoveEvent(VirtualFile file, VirtualFile oldParent) { super(file); this.oldParent = oldParent; }

  public VirtualFile getOldParent() { return oldParent; }
}
