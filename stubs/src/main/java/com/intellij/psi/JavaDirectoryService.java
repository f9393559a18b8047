// Stand-in for the IntelliJ Platform's com.intellij.psi.JavaDirectoryService: the Java package of a directory; hands on to the application's service.
package com.intellij.psi;

import com.intellij.openapi.application.ApplicationManager;

public abstract class JavaDirectoryService {
  public static JavaDirectoryService getInstance() { return ApplicationManager.getApplication().getService(JavaDirectoryService.class); }

  /**
   * Always null; the platform returns the directory's Java package.
   */
  public PsiPackage getPackage(PsiDirectory directory) { return null; }
}
