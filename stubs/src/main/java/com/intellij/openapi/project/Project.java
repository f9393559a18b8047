// Stand-in for the IntelliJ Platform's com.intellij.openapi.project.Project: only the members this project calls or overrides.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Every method here returns null or false or does nothing, unlike a real IntelliJ project.
 */
public interface Project extends ComponentManager {
  default String getName() { return null; }
  default VirtualFile getBaseDir() { return null; }
  default String getBasePath() { return null; }
  default VirtualFile getProjectFile() { return null; }
  default String getProjectFilePath() { return null; }
  default VirtualFile getWorkspaceFile() { return null; }
  default String getLocationHash() { return null; }
  default void save() { }
  default boolean isOpen() { return false; }
  default boolean isInitialized() { return false; }
}
