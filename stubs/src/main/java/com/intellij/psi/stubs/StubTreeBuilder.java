// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.StubTreeBuilder: builds the stub trees of files.
package com.intellij.psi.stubs;

import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.IndexedFile;

public final class StubTreeBuilder {
  public static Object getStubBuilderType(IndexedFile file, boolean toBuild) { return null; }

  /**
   * Null here; no tree is built.
   */
  public static Stub buildStubTree(FileContent inputData, Object stubBuilderType) { return null; }
}
