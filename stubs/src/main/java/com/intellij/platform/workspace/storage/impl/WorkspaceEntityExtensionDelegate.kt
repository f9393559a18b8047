// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.WorkspaceEntityExtensionDelegate: reads an extension property of an entity.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.WorkspaceEntity
import kotlin.reflect.KProperty

class WorkspaceEntityExtensionDelegate {
  operator fun <T> getValue(thisRef: WorkspaceEntity, property: KProperty<*>): T =
    throw UnsupportedOperationException("entity extension properties are not available: ${property.name}")
}
