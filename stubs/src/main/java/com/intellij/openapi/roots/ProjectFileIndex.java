// Stand-in for the IntelliJ Platform's com.intellij.openapi.roots.ProjectFileIndex: only the members this project calls or overrides.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.impl.RootDescriptor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileFilter;
import com.intellij.platform.workspace.jps.entities.LibraryEntity;
import com.intellij.platform.workspace.jps.entities.SdkEntity;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * getInstance asks the project for its service; every query here returns false or null, and each
 * iterate method returns false without calling the processor, whereas the platform answers from
 * the project's file index, and its getOrderEntriesForFile gives an empty list rather than null
 * for a file outside every module.
 */
public interface ProjectFileIndex {
  static ProjectFileIndex getInstance(com.intellij.openapi.project.Project project) { return project.getService(ProjectFileIndex.class); }
  default boolean isInProject(VirtualFile file) { return false; }
  default boolean isInProjectOrExcluded(VirtualFile file) { return false; }
  default Module getModuleForFile(VirtualFile file) { return null; }
  default Module getModuleForFile(VirtualFile file, boolean honorExclusion) { return null; }
  default java.util.Set<Module> getModulesForFile(VirtualFile file, boolean honorExclusion) { return null; }
  default java.util.List<OrderEntry> getOrderEntriesForFile(VirtualFile file) { return null; }
  default VirtualFile getClassRootForFile(VirtualFile file) { return null; }
  default VirtualFile getSourceRootForFile(VirtualFile file) { return null; }
  default VirtualFile getContentRootForFile(VirtualFile file) { return null; }
  default VirtualFile getContentRootForFile(VirtualFile file, boolean honorExclusion) { return null; }
  default String getPackageNameByDirectory(VirtualFile dir) { return null; }
  default boolean isLibraryClassFile(VirtualFile file) { return false; }
  default boolean isInSource(VirtualFile fileOrDir) { return false; }
  default boolean isInLibraryClasses(VirtualFile fileOrDir) { return false; }
  default boolean isInLibrary(VirtualFile fileOrDir) { return false; }
  default boolean isInLibrarySource(VirtualFile fileOrDir) { return false; }
  default boolean isExcluded(VirtualFile file) { return false; }
  default java.util.Collection<LibraryEntity> findContainingLibraries(VirtualFile fileOrDir) { return null; }
  default java.util.Collection<SdkEntity> findContainingSdks(VirtualFile fileOrDir) { return null; }
  default boolean isUnderIgnored(VirtualFile file) { return false; }
  default JpsModuleSourceRootType<?> getContainingSourceRootType(VirtualFile file) { return null; }
  default boolean isInGeneratedSources(VirtualFile file) { return false; }
  default String getUnloadedModuleNameForFile(VirtualFile fileOrDir) { return null; }
  default VirtualFile getWorkspaceContentFileSetRoot(VirtualFile fileOrDir) { return null; }
  default VirtualFile getModuleSourceOrLibraryClassesRoot(VirtualFile file) { return null; }
  default java.util.Collection<RootDescriptor> getModuleSourceOrLibraryClassesRoots(VirtualFile file) { return null; }
  default boolean iterateContent(ContentIterator processor) { return false; }
  default boolean iterateContent(ContentIterator processor, VirtualFileFilter filter) { return false; }
  default boolean iterateContentUnderDirectory(VirtualFile dir, ContentIterator processor) { return false; }
  default boolean iterateContentUnderDirectory(VirtualFile dir, ContentIterator processor, VirtualFileFilter customFilter) { return false; }
  default boolean isInContent(VirtualFile fileOrDir) { return false; }
  default boolean isInSourceContent(VirtualFile fileOrDir) { return false; }
  default boolean isInTestSourceContent(VirtualFile fileOrDir) { return false; }
  default boolean isUnderSourceRootOfType(VirtualFile fileOrDir, java.util.Set<JpsModuleSourceRootType<?>> rootTypes) { return false; }
}
