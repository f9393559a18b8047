// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.ModifiableWorkspaceEntityBase: the base of generated entity builders, writing to their data.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.ConnectionId
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

abstract class ModifiableWorkspaceEntityBase<T : WorkspaceEntity, E : WorkspaceEntityData<T>>(var currentEntityData: E?) : WorkspaceEntity.Builder<T> {
  var diff: MutableEntityStorage? = null
  var id: Long = -1
  val changedProperty: MutableSet<String> = LinkedHashSet()

  @JvmOverloads
  fun getEntityData(supposedToModify: Boolean = false): E = currentEntityData ?: error("The data of this builder is held by its storage")

  /**
   * Empty here; the platform throws when this builder may not be modified.
   */
  fun checkModificationAllowed() = Unit

  fun existsInBuilder(builder: MutableEntityStorage): Boolean = diff === builder

  /**
   * Empty here; the platform adds the entity to its storage.
   */
  fun addToBuilder() = Unit

  fun processLinkedEntities(builder: MutableEntityStorage) = Unit

  fun updateChildToParentReferences(parents: Set<WorkspaceEntity>?) = Unit

  fun index(entity: WorkspaceEntity.Builder<*>, propertyName: String, virtualFileUrl: VirtualFileUrl?) = Unit

  abstract fun applyToBuilder(builder: MutableEntityStorage)

  abstract fun connectionIdList(): List<ConnectionId>

  abstract fun relabel(dataSource: WorkspaceEntity, parents: Set<WorkspaceEntity>?)

  abstract fun getEntityClass(): Class<T>
}
