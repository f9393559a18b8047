// Stand-in for the IntelliJ Platform's com.intellij.lang.LanguageUtil: only the members this project calls or overrides.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class LanguageUtil {
  /**
   * Always null in this stub.
   */
  public static Language getLanguageForPsi(Project project, VirtualFile file, FileType fileType) { return null; }
}
