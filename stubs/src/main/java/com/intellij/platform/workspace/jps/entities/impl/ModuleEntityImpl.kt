// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.jps.entities.impl.ModuleEntityImpl: a module entity that is its own builder.
package com.intellij.platform.workspace.jps.entities.impl

import com.intellij.platform.workspace.jps.entities.ContentRootEntity
import com.intellij.platform.workspace.jps.entities.ModuleDependencyItem
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource

/**
 * Unlike the platform, one object serves as entity and builder, so builder changes mutate the
 * entity itself.
 */
class ModuleEntityImpl(
  override val name: String,
  dependencies: List<ModuleDependencyItem>,
  override var entitySource: EntitySource,
) : ModuleEntity, ModuleEntityBuilder, Cloneable {
  override var dependencies: MutableList<ModuleDependencyItem> = dependencies.toMutableList()
  override var contentRoots: List<ContentRootEntity> = emptyList()
  override val symbolicId: ModuleId get() = ModuleId(name)

  public override fun clone(): ModuleEntityImpl = (super.clone() as ModuleEntityImpl).also { it.dependencies = dependencies.toMutableList() }

  override fun toString(): String = "ModuleEntity($name)"
}
