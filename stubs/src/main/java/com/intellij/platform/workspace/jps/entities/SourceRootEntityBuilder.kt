// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.SourceRootEntityBuilder: the builder of a
// source root (here also readable as the source root it builds).
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity

interface SourceRootEntityBuilder : WorkspaceEntity.Builder<SourceRootEntity>, SourceRootEntity {
  override var entitySource: EntitySource
}
