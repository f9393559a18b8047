// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VirtualFileListener: only the members this project calls or overrides.
package com.intellij.openapi.vfs;

public interface VirtualFileListener {
  default void fileCreated(VirtualFileEvent event) { }
  default void fileDeleted(VirtualFileEvent event) { }
  default void fileMoved(VirtualFileMoveEvent event) { }
}
