// Stand-in for the IntelliJ Platform's com.intellij.platform.backend.workspace.VirtualFileUrls: finds the virtual file of a workspace url.
package com.intellij.platform.backend.workspace;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.platform.workspace.storage.url.VirtualFileUrl;

public final class VirtualFileUrls {
  private VirtualFileUrls() { }

  public static VirtualFile getVirtualFile(VirtualFileUrl url) {
    return VirtualFileManager.getInstance().findFileByUrl(url.getUrl());
  }
}
