// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.SdkEntity: an SDK, and the function that starts a new one.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.jps.entities.impl.SdkEntityImpl
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface SdkEntity : WorkspaceEntityWithSymbolicId {
  val name: String
  val type: String
  val roots: List<SdkRoot>
  val additionalData: String
  val homePath: VirtualFileUrl?
  override val symbolicId: SdkId
}

/**
 * Here the returned builder is itself the SDK entity, unlike the platform's.
 */
fun SdkEntity(
  name: String,
  type: String,
  roots: List<SdkRoot>,
  additionalData: String,
  entitySource: EntitySource,
  init: (SdkEntityBuilder.() -> Unit)? = null,
): SdkEntityBuilder = SdkEntityImpl(name, type, roots, additionalData, entitySource).apply { init?.invoke(this) }
