// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VirtualFileSet: only the members this project calls or overrides.
package com.intellij.openapi.vfs;

import com.intellij.util.Processor;

public interface VirtualFileSet {
  default java.util.Set<VirtualFile> freezed() { return null; }
  default void freeze() { }
  default boolean process(Processor<? super VirtualFile> processor) { return false; }
}
