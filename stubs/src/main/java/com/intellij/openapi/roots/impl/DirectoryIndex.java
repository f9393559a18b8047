// Stand-in for the IntelliJ Platform's com.intellij.openapi.roots.impl.DirectoryIndex: the directory index of a project.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.project.Project;

public interface DirectoryIndex {
  static DirectoryIndex getInstance(Project project) { return project.getService(DirectoryIndex.class); }
}
