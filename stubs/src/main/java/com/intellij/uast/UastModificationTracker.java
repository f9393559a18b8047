// Stand-in for the IntelliJ Platform's com.intellij.uast.UastModificationTracker: counts changes of UAST languages' code.
package com.intellij.uast;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

public final class UastModificationTracker extends SimpleModificationTracker {
  private static final UastModificationTracker INSTANCE = new UastModificationTracker();

  /**
   * One instance is shared by every project here, unlike the platform.
   */
  public static UastModificationTracker getInstance(Project project) { return INSTANCE; }
}
