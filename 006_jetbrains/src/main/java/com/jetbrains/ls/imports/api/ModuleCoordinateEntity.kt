/*
 * A workspace entity attached as a child of a ModuleEntity, holding one coordinate string.
 */
package com.jetbrains.ls.imports.api

import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.annotations.Parent

interface ModuleCoordinateEntity : WorkspaceEntity {
  @Parent
  val module: ModuleEntity

  val coordinate: kotlin.String
}
