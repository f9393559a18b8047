// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.StubIndexExtension: a stub index definition.
package com.intellij.psi.stubs;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.KeyDescriptor;

public interface StubIndexExtension<Key, Psi> {
  ExtensionPointName<StubIndexExtension<?, ?>> EP_NAME = ExtensionPointName.create("com.intellij.stubIndex");

  ID<Key, ?> getKey();
  KeyDescriptor<Key> getKeyDescriptor();
  int getVersion();
}
