/*
 * Registers ModuleCoordinateEntity with workspace storage by naming its interface and
 * implementation builder class, and creates new builders.
 */
package com.jetbrains.ls.imports.api

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.jetbrains.ls.imports.api.impl.ModuleCoordinateEntityImpl

object ModuleCoordinateEntityType : EntityType<ModuleCoordinateEntity, ModuleCoordinateEntityBuilder>() {
  override val entityClass: Class<ModuleCoordinateEntity>
    get() = ModuleCoordinateEntity::class.java
  override val entityImplBuilderClass: Class<*>
    get() = ModuleCoordinateEntityImpl.Builder::class.java
  operator fun invoke(
    coordinate: String,
    entitySource: EntitySource,
    init: (ModuleCoordinateEntityBuilder.() -> Unit)? = null,
  ): ModuleCoordinateEntityBuilder {
    // Coordinate and entitySource are set before init runs, so init can read or override them.
    val builder = builder()
    builder.coordinate = coordinate
    builder.entitySource = entitySource
    init?.invoke(builder)
    return builder
  }
}
