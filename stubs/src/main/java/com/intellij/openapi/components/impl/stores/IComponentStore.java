// Stand-in for the IntelliJ Platform's com.intellij.openapi.components.impl.stores.IComponentStore: stores the state of components.
package com.intellij.openapi.components.impl.stores;

import java.nio.file.Path;

public interface IComponentStore {
  void setPath(Path path);
}
