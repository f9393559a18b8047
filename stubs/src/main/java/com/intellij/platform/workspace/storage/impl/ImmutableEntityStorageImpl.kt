// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.ImmutableEntityStorageImpl: a snapshot holding a fixed list of entities.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.SymbolicEntityId
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId
import com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentation

class ImmutableEntityStorageImpl(entities: List<WorkspaceEntity>) : EntityStorageInstrumentation {
  private val entities: List<WorkspaceEntity> = entities.toList()

  override fun <E : WorkspaceEntity> entities(entityClass: Class<E>): Sequence<E> = entities.asSequence().filterIsInstance(entityClass)

  @Suppress("UNCHECKED_CAST")
  override fun <E : WorkspaceEntityWithSymbolicId> resolve(id: SymbolicEntityId<E>): E? =
    entities(WorkspaceEntityWithSymbolicId::class.java).firstOrNull { it.symbolicId == id } as E?

  override fun toSnapshot(): ImmutableEntityStorage = this

  override fun <T : WorkspaceEntity> initializeEntity(entityId: Long, newInstance: () -> T): T = newInstance()

  /**
   * Always null here, while the platform storage returns the entity's parent of that class, if
   * any.
   */
  override fun <P : WorkspaceEntity> parentOf(entityId: Long, parentClass: Class<P>): P? = null
}
