// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VirtualFileWithId: only the members this project calls or overrides.
package com.intellij.openapi.vfs;

public interface VirtualFileWithId {
  int getId();
}
