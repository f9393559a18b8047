// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.ModuleDependency: a dependency on another module.
package com.intellij.platform.workspace.jps.entities

data class ModuleDependency(
  val module: ModuleId,
  val exported: Boolean,
  val scope: DependencyScope,
  val productionOnTest: Boolean,
) : ModuleDependencyItem
