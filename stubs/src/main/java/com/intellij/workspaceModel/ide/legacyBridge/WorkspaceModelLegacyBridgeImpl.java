// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.legacyBridge.WorkspaceModelLegacyBridgeImpl: only the members this project calls or overrides.
package com.intellij.workspaceModel.ide.legacyBridge;

import com.intellij.openapi.project.Project;

public class WorkspaceModelLegacyBridgeImpl implements WorkspaceModelLegacyBridge {
  public WorkspaceModelLegacyBridgeImpl(Project project) { }
}
