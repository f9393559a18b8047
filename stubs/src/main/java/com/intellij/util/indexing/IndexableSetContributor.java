// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.IndexableSetContributor: an extension that adds roots to index.
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Set;

public abstract class IndexableSetContributor {
  public static final ExtensionPointName<IndexableSetContributor> EP_NAME = ExtensionPointName.create("com.intellij.indexedRootsProvider");

  public abstract Set<VirtualFile> getAdditionalRootsToIndex();

  public Set<VirtualFile> getAdditionalProjectRootsToIndex(Project project) { return Set.of(); }
}
