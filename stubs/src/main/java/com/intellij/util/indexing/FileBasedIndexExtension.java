// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.FileBasedIndexExtension: a file-based index definition.
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;

public abstract class FileBasedIndexExtension<K, V> {
  public static final ExtensionPointName<FileBasedIndexExtension<?, ?>> EXTENSION_POINT_NAME =
    ExtensionPointName.create("com.intellij.fileBasedIndex");

  public abstract ID<K, V> getName();
  public abstract FileBasedIndex.InputFilter getInputFilter();
  public boolean indexDirectories() { return false; }
  public abstract boolean dependsOnFileContent();
  public abstract DataIndexer<K, V, FileContent> getIndexer();
  public abstract KeyDescriptor<K> getKeyDescriptor();
  public abstract DataExternalizer<V> getValueExternalizer();
  public abstract int getVersion();
}
