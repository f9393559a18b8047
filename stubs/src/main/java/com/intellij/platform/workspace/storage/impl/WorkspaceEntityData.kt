// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.WorkspaceEntityData: the stored data of an entity.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentation
import com.intellij.platform.workspace.storage.metadata.model.EntityMetadata
import java.util.concurrent.atomic.AtomicLong

abstract class WorkspaceEntityData<E : WorkspaceEntity> {
  lateinit var entitySource: EntitySource
  var id: Long = -1

  /**
   * Here one global counter numbers every data object; the platform's entity id instead combines
   * the entity class with its storage position.
   */
  fun createEntityId(): Long {
    if (id < 0) id = nextId.incrementAndGet()
    return id
  }

  fun isEntitySourceInitialized(): Boolean = ::entitySource.isInitialized

  abstract fun wrapAsModifiable(diff: MutableEntityStorage): WorkspaceEntity.Builder<E>
  abstract fun createEntity(snapshot: EntityStorageInstrumentation): E
  abstract fun getMetadata(): EntityMetadata
  abstract fun getEntityInterface(): Class<out WorkspaceEntity>
  abstract fun createDetachedEntity(parents: List<WorkspaceEntity.Builder<*>>): WorkspaceEntity.Builder<*>
  abstract fun getRequiredParents(): List<Class<out WorkspaceEntity>>
  abstract fun equalsIgnoringEntitySource(other: Any?): Boolean
  abstract fun hashCodeIgnoringEntitySource(): Int

  private companion object {
    val nextId = AtomicLong()
  }
}
