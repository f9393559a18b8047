/*
 * A closed set of events that handleEvent passes to every component: low memory, invalidated
 * files, or a new model snapshot.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileUrlList

sealed interface WorkspaceEvent {
    data object LowMemory : WorkspaceEvent

    data class InvalidateFiles(val files: FileUrlList) : WorkspaceEvent

    data class WorkspaceModelChanged(val workspaceModel: WorkspaceModelSnapshot) : WorkspaceEvent
}
