// Stand-in for the IntelliJ Platform's com.intellij.psi.FileTypeFileViewProviders: only the members this project calls or overrides.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;

public final class FileTypeFileViewProviders {
  public static final FileTypeFileViewProviders INSTANCE = new FileTypeFileViewProviders();

  /**
   * Always null; the platform returns the file type's registered factory.
   */
  public FileViewProviderFactory forFileType(FileType fileType) { return null; }
}
