// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.MutableEntityStorage: an entity storage that can be changed.
package com.intellij.platform.workspace.storage

import com.intellij.platform.workspace.storage.impl.MutableEntityStorageImpl

interface MutableEntityStorage : EntityStorage {
  override fun toSnapshot(): ImmutableEntityStorage

  fun <M : WorkspaceEntity.Builder<out T>, T : WorkspaceEntity> modifyEntity(clazz: Class<M>, entity: T, modification: M.() -> Unit): T

  fun <T : WorkspaceEntity> addEntity(entity: WorkspaceEntity.Builder<T>): T

  fun removeEntity(e: WorkspaceEntity): Boolean

  fun applyChangesFrom(builder: MutableEntityStorage)

  /** Replaces the entities whose source matches [sourceFilter] by those of [replaceWith] that match it. */
  fun replaceBySource(sourceFilter: (EntitySource) -> Boolean, replaceWith: EntityStorage) {
    entities(WorkspaceEntity::class.java).filter { sourceFilter(it.entitySource) }.toList().forEach { removeEntity(it) }
    applyChangesFrom(MutableEntityStorageImpl(replaceWith.entities(WorkspaceEntity::class.java).filter { sourceFilter(it.entitySource) }.toList()))
  }

  companion object {
    fun create(): MutableEntityStorage = MutableEntityStorageImpl(emptyList())

    fun from(storage: ImmutableEntityStorage): MutableEntityStorage = MutableEntityStorageImpl(storage.entities(WorkspaceEntity::class.java).toList())
  }
}
