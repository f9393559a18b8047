// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.core.fileIndex.impl.WorkspaceFileIndexImpl: the workspace file index over given data.
package com.intellij.workspaceModel.core.fileIndex.impl;

import com.intellij.openapi.project.Project;
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndex;

public class WorkspaceFileIndexImpl implements WorkspaceFileIndex {
  private WorkspaceFileIndexData indexData;

  public WorkspaceFileIndexImpl(Project project, WorkspaceFileIndexData indexData) { this.indexData = indexData; }

  public WorkspaceFileIndexData getIndexData() { return indexData; }

  public void initialize() { }
}
