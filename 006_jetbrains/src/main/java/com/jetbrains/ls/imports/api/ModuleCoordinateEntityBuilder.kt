/*
 * A mutable builder for ModuleCoordinateEntity, with a writable entity source, parent module
 * builder and coordinate, so an entity can be assembled before storage.
 */
package com.jetbrains.ls.imports.api

import com.intellij.platform.workspace.jps.entities.ModuleEntityBuilder
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.WorkspaceEntity

@GeneratedCodeApiVersion(3)
interface ModuleCoordinateEntityBuilder: WorkspaceEntity.Builder<ModuleCoordinateEntity> {
  override var entitySource: EntitySource
  var module: ModuleEntityBuilder
  var coordinate: String
}
