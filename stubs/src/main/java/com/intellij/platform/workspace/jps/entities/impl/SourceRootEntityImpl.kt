// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.impl.SourceRootEntityImpl: a source root entity that is its own builder.
package com.intellij.platform.workspace.jps.entities.impl

import com.intellij.platform.workspace.jps.entities.SourceRootEntityBuilder
import com.intellij.platform.workspace.jps.entities.SourceRootTypeId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

class SourceRootEntityImpl(
  override val url: VirtualFileUrl,
  override val rootTypeId: SourceRootTypeId,
  override var entitySource: EntitySource,
) : SourceRootEntityBuilder {
  override fun toString(): String = "SourceRootEntity(${url.url}, ${rootTypeId.name})"
}
