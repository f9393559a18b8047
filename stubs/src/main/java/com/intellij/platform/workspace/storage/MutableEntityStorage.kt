// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.MutableEntityStorage: an entity storage that can be changed.
package com.intellij.platform.workspace.storage

interface MutableEntityStorage : EntityStorage {
  fun toSnapshot(): ImmutableEntityStorage

  fun <M : WorkspaceEntity.Builder<out T>, T : WorkspaceEntity> modifyEntity(clazz: Class<M>, entity: T, modification: M.() -> Unit): T
}
