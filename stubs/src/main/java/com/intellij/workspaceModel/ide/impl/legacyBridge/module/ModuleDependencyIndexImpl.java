// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.impl.legacyBridge.module.ModuleDependencyIndexImpl: only the members this project calls or overrides.
package com.intellij.workspaceModel.ide.impl.legacyBridge.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.platform.workspace.jps.entities.LibraryId;
import com.intellij.platform.workspace.jps.entities.SdkId;
import com.intellij.workspaceModel.ide.legacyBridge.ModuleDependencyIndex;

/**
 * Every query answers false here; the platform's index reports actual library and SDK
 * dependencies.
 */
public class ModuleDependencyIndexImpl implements ModuleDependencyIndex {
  public ModuleDependencyIndexImpl(Project project) { }

  @Override public boolean hasDependencyOn(LibraryId libraryId) { return false; }

  @Override public boolean hasDependencyOn(SdkId sdk) { return false; }

  @Override public boolean hasDependencyOn(Sdk sdk) { return false; }
}
