// Stand-in for the IntelliJ Platform's com.intellij.platform.backend.workspace.WorkspaceModel: the workspace model of a project.
package com.intellij.platform.backend.workspace;

public interface WorkspaceModel {
  static WorkspaceModel getInstance(com.intellij.openapi.project.Project project) {
    return project.getService(WorkspaceModel.class);
  }

  com.intellij.platform.workspace.storage.url.VirtualFileUrlManager getVirtualFileUrlManager();

  com.intellij.platform.workspace.storage.ImmutableEntityStorage getCurrentSnapshot();
}
