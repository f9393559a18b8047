// Stand-in for the IntelliJ Platform's com.intellij.java.library.JavaLibraryModificationTracker: counts library changes.
package com.intellij.java.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

public final class JavaLibraryModificationTracker extends SimpleModificationTracker {
  private static final JavaLibraryModificationTracker INSTANCE = new JavaLibraryModificationTracker();

  /**
   * Ignores project; the platform keeps one per project.
   */
  public static JavaLibraryModificationTracker getInstance(Project project) { return INSTANCE; }
}
