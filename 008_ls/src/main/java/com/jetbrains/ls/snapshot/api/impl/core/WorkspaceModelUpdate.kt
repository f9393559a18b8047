/*
 * Wraps one workspace model snapshot as an update value.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot

data class WorkspaceModelUpdate(val workspaceModel: WorkspaceModelSnapshot)
