// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.ContentRootEntityBuilder: the builder of a
// content root (here also readable as the content root it builds).
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity

interface ContentRootEntityBuilder : WorkspaceEntity.Builder<ContentRootEntity>, ContentRootEntity {
  override var entitySource: EntitySource
  var excludedPatterns: List<String>
  override var sourceRoots: List<SourceRootEntity>
}
