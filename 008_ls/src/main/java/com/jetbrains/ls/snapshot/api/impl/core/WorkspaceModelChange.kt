/*
 * Pairs a model snapshot with a deferred that callers can await.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import kotlinx.coroutines.CompletableDeferred

data class WorkspaceModelChange(val model: WorkspaceModelSnapshot, val status: CompletableDeferred<Unit>)
