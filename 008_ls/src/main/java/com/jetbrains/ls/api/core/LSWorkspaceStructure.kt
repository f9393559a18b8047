/*
 * Describes the workspace model the server works against. It holds a read-only entity storage, and
 * updates happen in two steps. First, the changes an updater makes to a mutable storage are
 * captured as a WorkspaceModelUpdate. Then that update is applied, and the apply call returns a
 * CompletableDeferred to await.
 */
package com.jetbrains.ls.api.core

import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.jetbrains.ls.snapshot.api.impl.core.WorkspaceModelUpdate
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

interface LSWorkspaceStructure {
  val entityStorage: ImmutableEntityStorage

  fun getTestSdkPlaceholders(): Map<String, String>

  /**
   * Produces a [WorkspaceModelUpdate] from the changes made by [updater].
   */
  suspend fun prepareWorkspaceModelUpdate(updater: suspend CoroutineScope.(VirtualFileUrlManager, MutableEntityStorage) -> Unit): WorkspaceModelUpdate

  /**
   * Applies a [WorkspaceModelUpdate] produced by [prepareWorkspaceModelUpdate].
   */
  suspend fun applyWorkspaceModelUpdate(workspaceModelUpdate: WorkspaceModelUpdate): CompletableDeferred<Unit>
}
