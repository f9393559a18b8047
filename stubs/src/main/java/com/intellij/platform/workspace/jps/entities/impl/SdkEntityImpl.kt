// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.impl.SdkEntityImpl: an SDK entity that is its own builder.
package com.intellij.platform.workspace.jps.entities.impl

import com.intellij.platform.workspace.jps.entities.SdkEntity
import com.intellij.platform.workspace.jps.entities.SdkEntityBuilder
import com.intellij.platform.workspace.jps.entities.SdkId
import com.intellij.platform.workspace.jps.entities.SdkRoot
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

class SdkEntityImpl(
  override var name: String,
  override var type: String,
  roots: List<SdkRoot>,
  override var additionalData: String,
  override var entitySource: EntitySource,
) : SdkEntity, SdkEntityBuilder, Cloneable {
  override var roots: MutableList<SdkRoot> = roots.toMutableList()
  override var homePath: VirtualFileUrl? = null
  override val symbolicId: SdkId get() = SdkId(name, type)

  public override fun clone(): SdkEntityImpl = (super.clone() as SdkEntityImpl).also { it.roots = roots.toMutableList() }

  override fun toString(): String = "SdkEntity($name, $type)"
}
