// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.IndexedFile: a file given to indexes.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface IndexedFile {
  FileType getFileType();
  VirtualFile getFile();
  String getFileName();
  Project getProject();
}
