// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.ModuleEntity: a module.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntity

interface ModuleEntity : WorkspaceEntity {
  val name: String
}
