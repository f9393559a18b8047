// Stand-in for the IntelliJ Platform's com.intellij.openapi.roots.impl.ProjectRootManagerImpl: the project root manager of a project.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.roots.ex.ProjectRootManagerEx;

public class ProjectRootManagerImpl extends ProjectRootManagerEx {
}
