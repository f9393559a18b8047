/*
 * Wraps the workspace model snapshot in a WorkspaceModelChanged event, passes it to handleEvent
 * and returns the resulting components.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot

internal class ComponentsUpdater(
    private val workspaceComponents: WorkspaceComponents,
    private val workspaceModel: WorkspaceModelSnapshot,
    ) {
    suspend fun run(): WorkspaceComponents = workspaceComponents.handleEvent(WorkspaceEvent.WorkspaceModelChanged(workspaceModel))
}
