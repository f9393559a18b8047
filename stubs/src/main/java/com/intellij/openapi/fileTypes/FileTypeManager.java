// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileTypes.FileTypeManager: the registry of file types.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.application.ApplicationManager;

/**
 * getFileTypeByFile returns null here, while the platform never returns null and gives the unknown
 * type instead.
 */
public abstract class FileTypeManager {
  public static FileTypeManager getInstance() { return ApplicationManager.getApplication().getService(FileTypeManager.class); }

  public FileType getFileTypeByFile(com.intellij.openapi.vfs.VirtualFile file) { return null; }

  public FileType findFileTypeByName(String fileTypeName) { return null; }

  public FileType getFileTypeByFileName(String fileName) { return null; }

  public FileType getFileTypeByFileName(CharSequence fileName) { return getFileTypeByFileName(fileName.toString()); }
}
