// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.impl.legacyBridge.project.ProjectRootManagerBridge: the project root manager over the workspace model.
package com.intellij.workspaceModel.ide.impl.legacyBridge.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.impl.ProjectRootManagerImpl;
import kotlinx.coroutines.CoroutineScope;

public class ProjectRootManagerBridge extends ProjectRootManagerImpl implements Disposable {
  public ProjectRootManagerBridge(Project project, CoroutineScope coroutineScope) { }

  @Override public void dispose() { }
}
