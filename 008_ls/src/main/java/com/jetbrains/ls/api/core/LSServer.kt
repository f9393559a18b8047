package com.jetbrains.ls.api.core

import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder
import com.jetbrains.ls.snapshot.api.impl.core.WorkspaceComponent
import com.jetbrains.lsp.protocol.InitializeParams
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The language server core as the request handlers see it: open documents, the workspace model,
 * indexing state, and analysis contexts over the current workspace snapshot.
 */
interface LSServer {
  /** Emits after each batch of indexed files has been published to the analysis context. */
  val indexUpdated: SharedFlow<Unit>

  /** Emits after each open/change/close of a document has been applied. */
  val documentUpdated: SharedFlow<Unit>

  /**
   * Either UpToDate, or Running with the phase, the reason and the number of files.
   */
  val indexingProgress: StateFlow<IndexingProgress>

  val initializeParams: InitializeParams

  val coroutineContextForTests: CoroutineContext

  /** Context the LSP request handlers run in. */
  val handlersContext: CoroutineContext

  val documents: LSDocuments

  val workspaceStructure: LSWorkspaceStructure

  /** Writes the index to disk. */
  fun flushIndex()

  /**
   * Current value of a workspace component.
   */
  fun <T : Any> get(component: WorkspaceComponent<T>): T

  /**
   * transform gets the current value, and its result replaces that value.
   */
  suspend fun <T : Any> update(component: WorkspaceComponent<T>, transform: (T) -> T)

  /** Runs [action] on a read analysis context over the latest published snapshot. */
  suspend fun <R> withAnalysisContext(action: suspend (LSAnalysisContext, CoroutineScope) -> R): R

  /** Runs [action] on an analysis project built with the given plugin set and initializers. */
  suspend fun <R> withAnalysisContext(
    pluginSet: PluginSet,
    projectInits: List<suspend (AnalyzerContainerBuilder, Project) -> Unit>,
    applicationInits: List<suspend (AnalyzerContainerBuilder, Application) -> Unit>,
    action: suspend (LSAnalysisContext, CoroutineScope) -> R,
  ): R

  /** Runs [action] on a context whose changes to files are collected, not written to disk. */
  suspend fun <R> withWriteAnalysisContext(action: suspend (LSAnalysisContext, CoroutineScope) -> R): R

  /**
   * Debug adapter requests get a DapContext instead of an analysis context.
   */
  suspend fun <R> withDebugContext(action: suspend (DapContext, CoroutineScope) -> R): R

  /** Either up to date, or running one of the indexing phases for a reason. */
  sealed interface IndexingProgress {
    data object UpToDate : IndexingProgress

    /**
     * filesCount is the number of files the running phase covers.
     */
    data class Running(val phase: IndexingPhase, val reason: Reason, val filesCount: Int) : IndexingProgress

    enum class IndexingPhase { INVALIDATING, INDEXING }

    enum class Reason { INITIAL, WORKSPACE_MODEL, FILE_EVENTS }
  }
}
