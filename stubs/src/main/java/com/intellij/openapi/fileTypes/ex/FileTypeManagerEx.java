// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileTypes.ex.FileTypeManagerEx: only the members this project calls or overrides.
package com.intellij.openapi.fileTypes.ex;

import com.intellij.openapi.fileTypes.FileNameMatcher;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Each query returns null or false and each change is ignored. makeFileTypesChange and
 * freezeFileTypeTemporarilyIn never run the given Runnable, which the platform's manager does, and
 * getRegisteredFileTypes returns null instead of an array.
 */
public class FileTypeManagerEx extends com.intellij.openapi.fileTypes.FileTypeManager implements com.intellij.openapi.Disposable {
  @Override public void dispose() { }

  public FileType[] getRegisteredFileTypes() { return null; }
  public FileType getFileTypeByFile(VirtualFile file) { return null; }
  public FileType getFileTypeByFileName(String fileName) { return null; }
  public FileType getFileTypeByExtension(String extension) { return null; }
  public FileType findFileTypeByName(String fileTypeName) { return null; }
  public boolean isFileIgnored(String name) { return false; }
  public FileType getKnownFileTypeOrAssociate(VirtualFile file, Project project) { return null; }
  public void fireBeforeFileTypesChanged() { }
  public void fireFileTypesChanged() { }
  public void makeFileTypesChange(String debugReasonMessage, Runnable command) { }
  public void freezeFileTypeTemporarilyIn(VirtualFile file, Runnable runnable) { }
  public boolean isFileIgnored(VirtualFile file) { return false; }
  public java.util.List<FileNameMatcher> getAssociations(FileType type) { return null; }
  public String getIgnoredFilesList() { return null; }
  public void setIgnoredFilesList(String list) { }
  public boolean isIgnoredFilesListEqualToCurrent(String list) { return false; }
  public void associate(FileType type, FileNameMatcher matcher) { }
  public void removeAssociation(FileType type, FileNameMatcher matcher) { }
  public String getExtension(String fileName) { return null; }
  public FileType getStdFileType(String fileTypeName) { return null; }
}
