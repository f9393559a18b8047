// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.MutableEntityStorageImpl: holds the entities added to it in a list.
// An entity stand-in whose class is also its builder is stored as it is (and cloned before a modification, when Cloneable);
// other builders give their entity through their getEntityData().createEntity(...).
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.SymbolicEntityId
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId

class MutableEntityStorageImpl(entities: List<WorkspaceEntity>) : MutableEntityStorage {
  private val entities: MutableList<WorkspaceEntity> = entities.toMutableList()

  override fun <E : WorkspaceEntity> entities(entityClass: Class<E>): Sequence<E> = entities.toList().asSequence().filterIsInstance(entityClass)

  @Suppress("UNCHECKED_CAST")
  override fun <E : WorkspaceEntityWithSymbolicId> resolve(id: SymbolicEntityId<E>): E? =
    entities(WorkspaceEntityWithSymbolicId::class.java).firstOrNull { it.symbolicId == id } as E?

  override fun toSnapshot(): ImmutableEntityStorage = ImmutableEntityStorageImpl(entities)

  @Suppress("UNCHECKED_CAST")
  override fun <T : WorkspaceEntity> addEntity(entity: WorkspaceEntity.Builder<T>): T {
    val added = entity as? WorkspaceEntity
                ?: ((entity.javaClass.getMethod("getEntityData").invoke(entity) as WorkspaceEntityData<T>).createEntity(ImmutableEntityStorageImpl(entities)))
    entities += added
    return added as T
  }

  /**
   * Removes only this entity; the platform also removes its children.
   */
  override fun removeEntity(e: WorkspaceEntity): Boolean = entities.removeIf { it === e }

  @Suppress("UNCHECKED_CAST")
  override fun <M : WorkspaceEntity.Builder<out T>, T : WorkspaceEntity> modifyEntity(clazz: Class<M>, entity: T, modification: M.() -> Unit): T {
    if (entity is WorkspaceEntityBase) {
      // a generated entity: a detached builder copy is modified and gives the new entity
      val builder = entity.createDetachedBuilder()
      clazz.cast(builder).modification()
      val modified = (builder.javaClass.getMethod("getEntityData").invoke(builder) as WorkspaceEntityData<T>).createEntity(ImmutableEntityStorageImpl(entities))
      val index = entities.indexOfFirst { it === entity }
      if (index >= 0) entities[index] = modified else entities += modified
      return modified
    }
    val copy = if (entity is Cloneable) entity.javaClass.getMethod("clone").invoke(entity) as T else entity
    clazz.cast(copy).modification()
    val index = entities.indexOfFirst { it === entity }
    if (index >= 0) entities[index] = copy else entities += copy
    return copy
  }

  /**
   * Adds only entities not held yet, dropping the other builder's removals and changes, unlike the
   * platform.
   */
  override fun applyChangesFrom(builder: MutableEntityStorage) {
    for (entity in builder.entities(WorkspaceEntity::class.java)) {
      if (entities.none { it === entity }) entities += entity
    }
  }
}
