// Stand-in for the IntelliJ Platform's com.intellij.openapi.roots.impl.ProjectFileIndexFacade: the file index facade of a project.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndex;

public class ProjectFileIndexFacade implements FileIndexFacade {
  public ProjectFileIndexFacade(Project project, ProjectFileIndex fileIndex, WorkspaceFileIndex workspaceFileIndex) { }
}
