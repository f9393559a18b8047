// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.impl.ContentRootEntityImpl: a content root entity that is its own builder.
package com.intellij.platform.workspace.jps.entities.impl

import com.intellij.platform.workspace.jps.entities.ContentRootEntityBuilder
import com.intellij.platform.workspace.jps.entities.ExcludeUrlEntity
import com.intellij.platform.workspace.jps.entities.SourceRootEntity
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

class ContentRootEntityImpl(
  override val url: VirtualFileUrl,
  override var excludedPatterns: List<String>,
  override var entitySource: EntitySource,
) : ContentRootEntityBuilder {
  override var sourceRoots: List<SourceRootEntity> = emptyList()
  /**
   * Always empty here; the platform lists the exclude url entities attached to this root.
   */
  override val excludedUrls: List<ExcludeUrlEntity> get() = emptyList()

  override fun toString(): String = "ContentRootEntity(${url.url})"
}
