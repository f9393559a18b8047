// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.WorkspaceEntity: an entity of the workspace model.
package com.intellij.platform.workspace.storage

interface WorkspaceEntity {
  interface Builder<T : WorkspaceEntity> {
    var entitySource: EntitySource
  }
}
