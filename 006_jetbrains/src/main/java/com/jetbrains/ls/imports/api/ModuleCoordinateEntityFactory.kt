@file:JvmName("ModuleCoordinateEntityFactory")

package com.jetbrains.ls.imports.api

import com.intellij.platform.workspace.storage.EntitySource

/**
 * Starts a new [ModuleCoordinateEntity]; the same as [ModuleCoordinateEntityType.invoke].
 */
fun ModuleCoordinateEntity(
  coordinate: String,
  entitySource: EntitySource,
  init: (ModuleCoordinateEntityBuilder.() -> Unit)? = null,
): ModuleCoordinateEntityBuilder = ModuleCoordinateEntityType(coordinate, entitySource, init)
