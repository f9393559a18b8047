// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.WorkspaceEntityBase: the base of generated entity classes, read from their data.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.ConnectionId
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentation

abstract class WorkspaceEntityBase(private val data: WorkspaceEntityData<*>) : WorkspaceEntity {
  lateinit var snapshot: EntityStorageInstrumentation
  var id: Long = -1

  abstract fun connectionIdList(): List<ConnectionId>

  protected fun readField(fieldName: String) = Unit

  /** A new builder holding a copy of this entity's fields, not yet in any storage. */
  fun createDetachedBuilder(): WorkspaceEntity.Builder<*> = data.createDetachedEntity(emptyList())
}
