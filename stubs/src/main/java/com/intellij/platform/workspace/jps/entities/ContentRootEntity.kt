// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.ContentRootEntity: a content root of a module, and the function that starts a new one.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.jps.entities.impl.ContentRootEntityImpl
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface ContentRootEntity : WorkspaceEntity {
  val url: VirtualFileUrl
  val sourceRoots: List<SourceRootEntity>
  val excludedUrls: List<ExcludeUrlEntity>
}

fun ContentRootEntity(
  url: VirtualFileUrl,
  excludedPatterns: List<String>,
  entitySource: EntitySource,
  init: (ContentRootEntityBuilder.() -> Unit)? = null,
): ContentRootEntityBuilder = ContentRootEntityImpl(url, excludedPatterns, entitySource).apply { init?.invoke(this) }
