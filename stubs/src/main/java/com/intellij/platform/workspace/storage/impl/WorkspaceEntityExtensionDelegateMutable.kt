// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.WorkspaceEntityExtensionDelegateMutable: reads and writes an extension property of an entity builder.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.WorkspaceEntity
import kotlin.reflect.KProperty

class WorkspaceEntityExtensionDelegateMutable<T : WorkspaceEntity, M : WorkspaceEntity.Builder<T>>(val entityClass: Class<T>) {
  /**
   * Throws here; the platform returns the extension entity.
   */
  operator fun getValue(thisRef: WorkspaceEntity.Builder<*>, property: KProperty<*>): M? =
    throw UnsupportedOperationException("entity extension properties are not available: ${property.name}")

  operator fun setValue(thisRef: WorkspaceEntity.Builder<*>, property: KProperty<*>, value: M?): Unit =
    throw UnsupportedOperationException("entity extension properties are not available: ${property.name}")
}
