// Stand-in for the IntelliJ Platform's com.intellij.platform.backend.workspace.WorkspaceModel: the workspace model of a project.
package com.intellij.platform.backend.workspace;

public interface WorkspaceModel {
}
