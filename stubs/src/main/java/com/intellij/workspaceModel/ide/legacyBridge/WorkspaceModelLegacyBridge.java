// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.legacyBridge.WorkspaceModelLegacyBridge: only the members this project calls or overrides.
package com.intellij.workspaceModel.ide.legacyBridge;

public interface WorkspaceModelLegacyBridge {
}
