/*
 * Gives one place to read and edit a workspace entity kept as a single instance and found by its
 * symbolic id. A scope first calls pushStorage, which adopts the mutable storage and adds the
 * entity through createEntity if it is missing. Modify then edits the entity in that storage until
 * popStorage clears it. Outside such a scope, get reads the project's current workspace model
 * snapshot instead.
 */
package com.jetbrains.ls.api.features.impl.bazel.entity

import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.SymbolicEntityId
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId
import com.jetbrains.ls.api.features.impl.bazel.LSScopedEntityStorageConsumer

/**
 * Holder for a workspace model entity that should have only one instance.
 * 
 * Acts as accessor and as a [LSScopedEntityStorageConsumer] to the corresponding entity.
 */
class SingletonEntityAccessor<T : WorkspaceEntityWithSymbolicId, M : WorkspaceEntity.Builder<T>>(
  private val project: Project, id: SymbolicEntityId<out T>,
  private val entityClass: Class<T>,
  private val builderClass: Class<M>,
  private val createEntity: (EntitySource) -> M,
) : LSScopedEntityStorageConsumer {

  /**
   * Narrows the id so that resolve returns T rather than an unknown subtype.
   */
  @Suppress("UNCHECKED_CAST")
  private val id = id as SymbolicEntityId<T>

  private var storage: MutableEntityStorage? = null

  fun get(): T {
    val storage = storage ?: WorkspaceModel.getInstance(project).currentSnapshot
    return storage.resolve(id) ?: run {
      error("Entity of type ${entityClass.simpleName} not found")
    }
  }

  /**
   * Works only between pushStorage and popStorage; at any other time it fails with "Storage not
   * set".
   */
  fun modify(update: M.() -> Unit) {
    storage?.also { s ->
      s.resolve(id)?.let { existing ->
        s.modifyEntity(builderClass, existing, update)
      } ?: run {
        error("Entity of type ${entityClass.simpleName} not found")
      }
    } ?: run {
      error("Storage not set")
    }
  }

  override fun pushStorage(storage: MutableEntityStorage, source: EntitySource) {
    this.storage = storage
    // Adding only when resolve finds nothing stops a second push on the same storage from creating
    // a duplicate.
    if (storage.resolve(id) == null) {
      storage.addEntity(createEntity(source))
    }
  }

  override fun popStorage() {
    this.storage = null
  }

  companion object {
      /**
       * Reified types supply both class objects, so callers pass only the project, the id and the
       * entity factory.
       */
      inline operator fun <reified T : WorkspaceEntityWithSymbolicId, reified M: WorkspaceEntity.Builder<T>> invoke(
        project: Project,
        id: SymbolicEntityId<out T>,
        noinline createEntity: (EntitySource) -> M,
    ): SingletonEntityAccessor<T, M> {
        return SingletonEntityAccessor<T, M>(project, id, T::class.java, M::class.java, createEntity)
    }
  }
}
