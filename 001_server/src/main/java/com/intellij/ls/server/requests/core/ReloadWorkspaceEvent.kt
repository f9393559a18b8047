/*
 * Pairs a CompletableDeferred for signalling the caller with optional InitializeOptions, where
 * null means no override.
 */
package com.intellij.ls.server.requests.core

import com.jetbrains.ls.snapshot.api.impl.core.InitializeOptions
import kotlinx.coroutines.CompletableDeferred

data class ReloadWorkspaceEvent(
  val deferred: CompletableDeferred<Unit>,
  val overrideOptions: InitializeOptions? = null
)
