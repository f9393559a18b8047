// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.StubTree: a stub tree of a file.
package com.intellij.psi.stubs;

import com.intellij.util.containers.HashingStrategy;
import com.intellij.util.indexing.ID;
import java.util.Map;
import java.util.function.Function;

public class StubTree {
  private final PsiFileStub<?> root;

  public StubTree(PsiFileStub<?> root) { this.root = root; }

  public PsiFileStub<?> getRoot() { return root; }

  /**
   * Always empty, unlike the platform.
   */
  public Map<ID<?, ?>, Map<Object, int[]>> indexStubTree(Function<ID<?, ?>, HashingStrategy<Object>> hashingStrategyFunction) {
    return Map.of();
  }
}
