// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.ContentRootEntity: a content root of a module.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

interface ContentRootEntity : WorkspaceEntity {
  val url: VirtualFileUrl
  val sourceRoots: List<SourceRootEntity>
  val excludedUrls: List<ExcludeUrlEntity>
}
