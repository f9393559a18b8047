// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.WorkspaceEntity: an entity of the workspace model.
package com.intellij.platform.workspace.storage

interface WorkspaceEntity {
  val entitySource: EntitySource

  interface Builder<T : WorkspaceEntity> {
    var entitySource: EntitySource
  }
}
