// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.IndexedFileImpl: an indexed file of a virtual file.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class IndexedFileImpl implements IndexedFile {
  private final VirtualFile file;
  protected Project project;

  public IndexedFileImpl(VirtualFile file, Project project) { this.file = file; this.project = project; }

  @Override public FileType getFileType() { return FileTypeManager.getInstance().getFileTypeByFile(file); }

  @Override public VirtualFile getFile() { return file; }

  @Override public String getFileName() { return file.getName(); }

  @Override public Project getProject() { return project; }
}
