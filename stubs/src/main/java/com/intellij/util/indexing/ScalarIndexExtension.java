// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.ScalarIndexExtension: an index without values.
package com.intellij.util.indexing;

import com.intellij.util.io.DataExternalizer;

public abstract class ScalarIndexExtension<K> extends FileBasedIndexExtension<K, Void> {
  /**
   * Null here; the platform gives a void externalizer.
   */
  @Override public DataExternalizer<Void> getValueExternalizer() { return null; }
}
