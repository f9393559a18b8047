// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.ModuleId: the id of a module.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.SymbolicEntityId

data class ModuleId(val name: String) : SymbolicEntityId<ModuleEntity> {
  override val presentableName: String get() = name
}
