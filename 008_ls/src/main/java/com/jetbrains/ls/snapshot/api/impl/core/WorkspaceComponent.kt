/*
 * Describes a workspace part that keeps its own state of type T. The state is built from
 * configuration, replaced by handleEvent for each workspace event, and passed in when the part
 * registers in the application and project containers.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder

interface WorkspaceComponent<T> {
  fun init(configData: LSConfigurationData): T
  fun handleEvent(event: WorkspaceEvent, state: T): T

  suspend fun registerInApplicationContainer(builder: AnalyzerContainerBuilder, application: Application, state: T, contextKind: AnalyzerContextKind)
  suspend fun registerInProjectContainer(builder: AnalyzerContainerBuilder, project: Project, state: T, contextKind: AnalyzerContextKind)
}
