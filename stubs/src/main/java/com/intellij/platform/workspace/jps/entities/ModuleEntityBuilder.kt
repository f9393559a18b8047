// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder: the builder of a module.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntity

interface ModuleEntityBuilder : WorkspaceEntity.Builder<ModuleEntity> {
  var dependencies: MutableList<ModuleDependencyItem>
  var contentRoots: List<ContentRootEntity>
}
