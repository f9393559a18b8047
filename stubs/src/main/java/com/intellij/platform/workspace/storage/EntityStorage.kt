// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.EntityStorage: an entity storage that entities are read from.
package com.intellij.platform.workspace.storage

interface EntityStorage {
  fun <E : WorkspaceEntity> entities(entityClass: Class<E>): Sequence<E>

  fun <E : WorkspaceEntityWithSymbolicId> resolve(id: SymbolicEntityId<E>): E?

  fun toSnapshot(): ImmutableEntityStorage
}
