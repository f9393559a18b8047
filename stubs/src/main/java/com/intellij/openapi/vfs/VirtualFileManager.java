// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VirtualFileManager: finds the file system of a url protocol.
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;

public abstract class VirtualFileManager {
  public static VirtualFileManager getInstance() {
    return ApplicationManager.getApplication().getService(VirtualFileManager.class);
  }

  public static String constructUrl(String protocol, String path) { return protocol + "://" + path; }

  public abstract VirtualFileSystem getFileSystem(String protocol);

  public VirtualFile findFileByUrl(String url) {
    int i = url.indexOf("://");
    if (i < 0) return null;
    VirtualFileSystem fs = getFileSystem(url.substring(0, i));
    return fs == null ? null : fs.findFileByPath(url.substring(i + 3));
  }

  /**
   * Always 0 here, unlike the platform, whose count grows with each change to the file system.
   */
  public long getModificationCount() { return 0; }

  public VirtualFile findFileByNioPath(java.nio.file.Path path) {
    return findFileByUrl(constructUrl("file", path.toAbsolutePath().normalize().toString().replace('\\', '/')));
  }
}
