// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.SymbolicEntityId: the id by which an entity is referenced.
package com.intellij.platform.workspace.storage

interface SymbolicEntityId<out E : WorkspaceEntityWithSymbolicId> {
  val presentableName: String
}
