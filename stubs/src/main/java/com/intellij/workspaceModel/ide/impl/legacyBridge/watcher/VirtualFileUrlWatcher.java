// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.impl.legacyBridge.watcher.VirtualFileUrlWatcher: only the members this project calls or overrides.
package com.intellij.workspaceModel.ide.impl.legacyBridge.watcher;

import com.intellij.openapi.project.Project;

public class VirtualFileUrlWatcher {
  public VirtualFileUrlWatcher(Project project) { }
}
