// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId: an entity that has a symbolic id.
package com.intellij.platform.workspace.storage

interface WorkspaceEntityWithSymbolicId : WorkspaceEntity {
  val symbolicId: SymbolicEntityId<WorkspaceEntityWithSymbolicId>
}
