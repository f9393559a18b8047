/*
 * Adds a read-only ModuleEntity extension that returns the attached ModuleCoordinateEntity child,
 * or null when there is none.
 */
@file:JvmName("ModuleCoordinateEntityKt")

package com.jetbrains.ls.imports.api

import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.impl.WorkspaceEntityExtensionDelegate

private val coordinateEntityDelegate = WorkspaceEntityExtensionDelegate()

val ModuleEntity.coordinateEntity: ModuleCoordinateEntity? by coordinateEntityDelegate
