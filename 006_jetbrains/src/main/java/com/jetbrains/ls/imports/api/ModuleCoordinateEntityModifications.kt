/*
 * Write-side helpers for ModuleCoordinateEntity: create a builder, edit a stored entity within a
 * MutableEntityStorage, or attach a coordinate builder to a module builder.
 */
@file:JvmName("ModuleCoordinateEntityModifications")

package com.jetbrains.ls.imports.api

import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.impl.WorkspaceEntityExtensionDelegateMutable

private val coordinateEntityDelegate = WorkspaceEntityExtensionDelegateMutable<ModuleCoordinateEntity, ModuleCoordinateEntityBuilder>(
  ModuleCoordinateEntity::class.java,
)

/**
 * Runs the modification on a builder for entity inside this storage and returns the updated
 * entity.
 */
fun MutableEntityStorage.modifyModuleCoordinateEntity(
  entity: ModuleCoordinateEntity,
  modification: ModuleCoordinateEntityBuilder.() -> Unit
): ModuleCoordinateEntity {
  return this.modifyEntity(ModuleCoordinateEntityBuilder::class.java, entity, modification)
}

/**
 * Reads or sets the child coordinate builder on a module builder through the mutable delegate for
 * ModuleCoordinateEntity.
 */
var ModuleEntityBuilder.coordinateEntity: ModuleCoordinateEntityBuilder? by coordinateEntityDelegate

@JvmOverloads
@JvmName("createModuleCoordinateEntity")
fun createModuleCoordinateEntity(
  coordinate: String,
  entitySource: EntitySource,
  init: (ModuleCoordinateEntityBuilder.() -> Unit)? = null,
): ModuleCoordinateEntityBuilder {
  // Hands off to the type object's invoke operator.
  return ModuleCoordinateEntityType(coordinate, entitySource, init)
}
