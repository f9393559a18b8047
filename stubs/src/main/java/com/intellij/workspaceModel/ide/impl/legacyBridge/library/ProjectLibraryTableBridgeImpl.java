// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.impl.legacyBridge.library.ProjectLibraryTableBridgeImpl: only the members this project calls or overrides.
package com.intellij.workspaceModel.ide.impl.legacyBridge.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.impl.libraries.ProjectLibraryTable;

public class ProjectLibraryTableBridgeImpl implements ProjectLibraryTable {
  public ProjectLibraryTableBridgeImpl(Project project) { }

  @Override public void dispose() { }
}
