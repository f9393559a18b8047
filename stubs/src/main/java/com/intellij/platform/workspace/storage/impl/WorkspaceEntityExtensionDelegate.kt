// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.impl.WorkspaceEntityExtensionDelegate: reads an extension property of an entity.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.WorkspaceEntity
import kotlin.reflect.KProperty

class WorkspaceEntityExtensionDelegate {
  // The stand-in storage keeps no extension entities: every entity reads as having none.
  @Suppress("UNCHECKED_CAST")
  operator fun <T> getValue(thisRef: WorkspaceEntity, property: KProperty<*>): T = null as T
}
