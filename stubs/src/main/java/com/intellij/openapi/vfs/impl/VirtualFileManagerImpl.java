// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.impl.VirtualFileManagerImpl: the given file systems plus those registered
// by plugins on the "com.intellij.virtualFileSystem" extension point.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileSystem;
import java.util.List;

public class VirtualFileManagerImpl extends VirtualFileManager {
  private static final ExtensionPointName<VirtualFileSystem> EP_NAME = ExtensionPointName.create("com.intellij.virtualFileSystem");
  private final List<? extends VirtualFileSystem> fileSystems;

  public VirtualFileManagerImpl(List<? extends VirtualFileSystem> fileSystems) { this.fileSystems = fileSystems; }

  @Override
  public VirtualFileSystem getFileSystem(String protocol) {
    for (VirtualFileSystem fs : fileSystems) if (fs.getProtocol().equals(protocol)) return fs;
    for (VirtualFileSystem fs : EP_NAME.getExtensionList()) if (fs.getProtocol().equals(protocol)) return fs;
    return null;
  }
}
