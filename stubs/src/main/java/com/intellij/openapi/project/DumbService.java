// Stand-in for the IntelliJ Platform's com.intellij.openapi.project.DumbService: tells whether indexes are ready; hands on to the project's service.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;

public abstract class DumbService {
  public static DumbService getInstance(Project project) { return project.getService(DumbService.class); }

  public void completeJustSubmittedTasks() { }

  /**
   * Runs at once here; the platform waits for smart mode.
   */
  public <T> T runReadActionInSmartMode(Computable<T> computable) { return ApplicationManager.getApplication().runReadAction(computable); }
}
