// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.SourceRootEntity: a source root of a module, and the function that starts a new one.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.jps.entities.impl.SourceRootEntityImpl
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface SourceRootEntity : WorkspaceEntity {
  val url: VirtualFileUrl
  val rootTypeId: SourceRootTypeId
}

fun SourceRootEntity(
  url: VirtualFileUrl,
  rootTypeId: SourceRootTypeId,
  entitySource: EntitySource,
  init: (SourceRootEntityBuilder.() -> Unit)? = null,
): SourceRootEntityBuilder = SourceRootEntityImpl(url, rootTypeId, entitySource).apply { init?.invoke(this) }
