// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.ImmutableEntityStorage: an immutable entity storage.
package com.intellij.platform.workspace.storage

import com.intellij.platform.workspace.storage.impl.ImmutableEntityStorageImpl

interface ImmutableEntityStorage : EntityStorage {
  companion object {
    fun empty(): ImmutableEntityStorage = ImmutableEntityStorageImpl(emptyList())
  }
}
