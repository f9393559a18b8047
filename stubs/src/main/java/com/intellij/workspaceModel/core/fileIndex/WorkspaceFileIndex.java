// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndex: the workspace file index of a project.
package com.intellij.workspaceModel.core.fileIndex;

import com.intellij.openapi.project.Project;

public interface WorkspaceFileIndex {
  static WorkspaceFileIndex getInstance(Project project) { return project.getService(WorkspaceFileIndex.class); }
}
