// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.ModuleEntity: a module, and the function that modifies one.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.jps.entities.impl.ModuleEntityImpl
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId

interface ModuleEntity : WorkspaceEntityWithSymbolicId {
  val name: String
  val dependencies: List<ModuleDependencyItem>
  val contentRoots: List<ContentRootEntity>
  override val symbolicId: ModuleId
}

/**
 * Here the returned builder is itself the module entity, unlike the platform, whose builders are
 * not entities.
 */
fun ModuleEntity(
  name: String,
  dependencies: List<ModuleDependencyItem>,
  entitySource: EntitySource,
  init: (ModuleEntityBuilder.() -> Unit)? = null,
): ModuleEntityBuilder = ModuleEntityImpl(name, dependencies, entitySource).apply { init?.invoke(this) }

fun MutableEntityStorage.modifyModuleEntity(entity: ModuleEntity, modification: ModuleEntityBuilder.() -> Unit): ModuleEntity =
  modifyEntity(ModuleEntityBuilder::class.java, entity, modification)
