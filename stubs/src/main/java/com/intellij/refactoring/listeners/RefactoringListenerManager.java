// Stand-in for the IntelliJ Platform's com.intellij.refactoring.listeners.RefactoringListenerManager: hands on to the project's service.
package com.intellij.refactoring.listeners;

import com.intellij.openapi.project.Project;

public abstract class RefactoringListenerManager {
  public static RefactoringListenerManager getInstance(Project project) { return project.getService(RefactoringListenerManager.class); }
}
