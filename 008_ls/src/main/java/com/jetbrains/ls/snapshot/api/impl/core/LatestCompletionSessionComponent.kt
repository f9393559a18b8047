/*
 * Plugs completion-session state into the workspace component machinery. init starts from an empty
 * LatestCompletionSessionState, events leave it untouched, and neither container gets
 * registrations from it.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder

internal object LatestCompletionSessionComponent : WorkspaceComponent<LatestCompletionSessionState> {
  override fun init(configData: LSConfigurationData): LatestCompletionSessionState {
    return LatestCompletionSessionState()
  }

  /**
   * Returns the same instance, so no workspace event clears or changes the stored completion
   * items.
   */
  override fun handleEvent(event: WorkspaceEvent, state: LatestCompletionSessionState): LatestCompletionSessionState {
    return state
  }

  override suspend fun registerInApplicationContainer(builder: AnalyzerContainerBuilder, application: Application, state: LatestCompletionSessionState, contextKind: AnalyzerContextKind) {
  }

  override suspend fun registerInProjectContainer(builder: AnalyzerContainerBuilder, project: Project, state: LatestCompletionSessionState, contextKind: AnalyzerContextKind) {
  }
}
