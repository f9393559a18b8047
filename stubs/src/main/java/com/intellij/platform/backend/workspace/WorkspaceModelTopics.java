// Stand-in for the IntelliJ Platform's com.intellij.platform.backend.workspace.WorkspaceModelTopics: only the members this project calls or overrides.
package com.intellij.platform.backend.workspace;

import com.intellij.openapi.project.Project;

public class WorkspaceModelTopics {
  /**
   * A new instance on every call; the platform's is one service per project.
   */
  public static WorkspaceModelTopics getInstance(Project project) { return new WorkspaceModelTopics(); }

  public void notifyModulesAreLoaded() { }
}
