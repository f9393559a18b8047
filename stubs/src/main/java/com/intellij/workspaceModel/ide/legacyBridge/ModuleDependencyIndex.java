// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.legacyBridge.ModuleDependencyIndex: only the members this project calls or overrides.
package com.intellij.workspaceModel.ide.legacyBridge;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.platform.workspace.jps.entities.LibraryId;
import com.intellij.platform.workspace.jps.entities.SdkId;

public interface ModuleDependencyIndex {
  boolean hasDependencyOn(LibraryId libraryId);
  boolean hasDependencyOn(SdkId sdk);
  boolean hasDependencyOn(Sdk sdk);
}
