// Stand-in for the IntelliJ Platform's com.intellij.openapi.roots.ex.ProjectRootManagerEx: only the members this project calls or overrides.
package com.intellij.openapi.roots.ex;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.RootsChangeRescanningInfo;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * makeRootsChange and mergeRootsChangesDuring never run the given runnable, unlike the platform,
 * which runs it inside the roots change; withRootsChange returns null, listener calls are ignored,
 * and every other query returns null.
 */
public class ProjectRootManagerEx extends ProjectRootManager {
  public interface ProjectJdkListener {
    void projectJdkChanged();
  }

  public ProjectFileIndex getFileIndex() { return null; }
  public OrderEnumerator orderEntries() { return null; }
  public OrderEnumerator orderEntries(java.util.Collection<? extends Module> modules) { return null; }
  public VirtualFile[] getContentRootsFromAllModules() { return null; }
  public java.util.List<String> getContentRootUrls() { return null; }
  public VirtualFile[] getContentRoots() { return null; }
  public VirtualFile[] getContentSourceRoots() { return null; }
  public java.util.List<VirtualFile> getModuleSourceRoots(java.util.Set<? extends JpsModuleSourceRootType<?>> rootTypes) { return null; }
  public Sdk getProjectSdk() { return null; }
  public String getProjectSdkName() { return null; }
  public String getProjectSdkTypeName() { return null; }
  public void setProjectSdk(Sdk sdk) { }
  public void setProjectSdkName(String name, String sdkTypeName) { }
  public ModuleRootManager getModuleRootManager(Module module) { return null; }
  public void addProjectJdkListener(ProjectJdkListener listener) { }
  public void removeProjectJdkListener(ProjectJdkListener listener) { }
  public void makeRootsChange(Runnable runnable, boolean fileTypes, boolean fireEvents) { }
  public void makeRootsChange(Runnable runnable, RootsChangeRescanningInfo changes) { }
  public AutoCloseable withRootsChange(RootsChangeRescanningInfo changes) { return null; }
  public java.util.List<VirtualFile> markRootsForRefresh() { return null; }
  public void mergeRootsChangesDuring(Runnable runnable) { }
  public void clearScopesCachesForModules() { }
}
