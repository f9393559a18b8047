// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.ImmutableEntityStorage: an immutable entity storage.
package com.intellij.platform.workspace.storage

interface ImmutableEntityStorage : EntityStorage {
  companion object {
    fun empty(): ImmutableEntityStorage = object : ImmutableEntityStorage {
      override fun <E : WorkspaceEntity> entities(entityClass: Class<E>): Sequence<E> = emptySequence()
    }
  }
}
