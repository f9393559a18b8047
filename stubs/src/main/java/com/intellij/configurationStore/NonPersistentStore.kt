// Stand-in for the IntelliJ Platform's com.intellij.configurationStore.NonPersistentStore: a component store that keeps nothing.
package com.intellij.configurationStore

import com.intellij.openapi.components.impl.stores.IComponentStore
import java.nio.file.Path

object NonPersistentStore : IComponentStore {
  override fun setPath(path: Path) {
  }
}
