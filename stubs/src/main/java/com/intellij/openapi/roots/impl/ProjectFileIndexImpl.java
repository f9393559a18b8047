// Stand-in for the IntelliJ Platform's com.intellij.openapi.roots.impl.ProjectFileIndexImpl: the file index of a project.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;

public class ProjectFileIndexImpl implements ProjectFileIndex {
  public ProjectFileIndexImpl(Project project) { }
}
