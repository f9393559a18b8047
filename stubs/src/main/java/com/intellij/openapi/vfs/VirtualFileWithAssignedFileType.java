// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VirtualFileWithAssignedFileType: only the members this project calls or overrides.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;

public interface VirtualFileWithAssignedFileType {
  FileType getAssignedFileType();
}
