// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VirtualFileManager: finds the file system of a url protocol.
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;

public abstract class VirtualFileManager {
  public static VirtualFileManager getInstance() {
    return ApplicationManager.getApplication().getService(VirtualFileManager.class);
  }

  public static String constructUrl(String protocol, String path) { return protocol + "://" + path; }

  public abstract VirtualFileSystem getFileSystem(String protocol);

  public long getModificationCount() { return 0; }
}
