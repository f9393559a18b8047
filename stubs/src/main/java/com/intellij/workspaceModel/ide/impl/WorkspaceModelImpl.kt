// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.impl.WorkspaceModelImpl: the workspace model over a fixed entity storage.
package com.intellij.workspaceModel.ide.impl

import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import kotlinx.coroutines.CoroutineScope

class WorkspaceModelImpl(
  val project: Project,
  val coroutineScope: CoroutineScope,
  entityStorage: ImmutableEntityStorage,
  fileUrlManager: VirtualFileUrlManager,
) : WorkspaceModel {
  private val snapshot: ImmutableEntityStorage = entityStorage
  val virtualFileManager: VirtualFileUrlManager = fileUrlManager

  /**
   * Always the constructor's storage; the platform's model returns a fresh snapshot after each
   * update.
   */
  override fun getCurrentSnapshot(): ImmutableEntityStorage = snapshot

  override fun getVirtualFileUrlManager(): VirtualFileUrlManager = virtualFileManager
}
