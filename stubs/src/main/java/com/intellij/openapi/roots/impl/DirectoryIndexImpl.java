// Stand-in for the IntelliJ Platform's com.intellij.openapi.roots.impl.DirectoryIndexImpl: the directory index over a root index.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.project.Project;
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndex;

public class DirectoryIndexImpl implements DirectoryIndex {
  private final RootIndex rootIndex;

  public DirectoryIndexImpl(Project project, RootIndex rootIndex, WorkspaceFileIndex workspaceFileIndex) { this.rootIndex = rootIndex; }

  public RootIndex getRootIndex() { return rootIndex; }
}
