/*
 * Runs one indexing pass in two traced phases. It first publishes INVALIDATING progress, then
 * builds a RefreshTask from the events and invalidates the state under an "invalidation" span.
 * Next it publishes INDEXING and runs IndexingRefresh on the invalidated state under a "refresh"
 * span. Progress becomes UpToDate only after both phases succeed, and model-change completables
 * are completed last.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.analyzer.filewatcher.FileWatcher
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingEvent
import com.jetbrains.ls.snapshot.api.impl.core.rocks.IndexingState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.RefreshTask
import com.jetbrains.ls.snapshot.api.impl.core.rocks.Workspace

import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement

import java.util.concurrent.CancellationException

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

internal class InvalidateAndRefresh(
  private val indexingState: IndexingState,
  private val events: List<IndexingEvent>,
  private val indexingProgressFlow: MutableStateFlow<LSServer.IndexingProgress>,
  private val workspace: Workspace,
  private val initOptions: InitializeOptions,
  private val fileWatcher: FileWatcher.WatchSession,
  private val indexUpdatedFlow: MutableSharedFlow<Unit>,
  private val analyzer: Analyzer,
  private val writePluginSet: PluginSet,
  private val projectId: AnalyzerProjectId,
  private val analysisScope: CoroutineScope,
  private val documentIndexer: AnalyzerContext,
  private val analysisPluginSet: PluginSet,
  private val analysisContextDelegate: AutoClosableWrapper<RetainedResource<AnalyzerContext>>,
) : suspend (CoroutineScope, AnalyzerContext) -> IndexingState {
  override suspend fun invoke(coroutine: CoroutineScope, context: AnalyzerContext): IndexingState {
    // Precedence: an initial state always gives INITIAL; otherwise any WorkspaceModelChanged event
    // gives WORKSPACE_MODEL, even when mixed with file events; otherwise, including an empty
    // batch, FILE_EVENTS.
    val reason = if (indexingState.initial) LSServer.IndexingProgress.Reason.INITIAL
    else if (events.any { it is IndexingEvent.WorkspaceModelChanged }) LSServer.IndexingProgress.Reason.WORKSPACE_MODEL
    else LSServer.IndexingProgress.Reason.FILE_EVENTS

    indexingProgressFlow.value = LSServer.IndexingProgress.Running(LSServer.IndexingProgress.IndexingPhase.INVALIDATING, reason, 0)

    val span = workspace.tracer.spanBuilder("invalidation").startSpan()
    val (task, newState) = try {
      span.makeCurrent().use {
        val task = RefreshTask.fromEvents(events, context, initOptions.libraryRootsModeForTests)
        task to indexingState.invalidate(task, workspace)
      }
    } catch (e: CancellationException) {
      // Cancellation is rethrown without marking the span as an error; finally still ends the span
      // on success, failure and cancellation alike.
      throw e
    }
    catch (e: Throwable) {
      span.setStatus(StatusCode.ERROR)
      throw e
    }
    finally {
      span.end()
    }

    indexingProgressFlow.value = LSServer.IndexingProgress.Running(LSServer.IndexingProgress.IndexingPhase.INDEXING, reason, 0)
    val refreshSpan = workspace.tracer.spanBuilder("refresh").startSpan()

    val newerState = try {
      // The span is attached as a coroutine context element rather than with makeCurrent, so it
      // stays current across suspensions and thread switches inside the refresh.
      withContext(EmptyCoroutineContext + Context.current().with(refreshSpan).asContextElement()) {
        // Builds the refresh step over the invalidated state with the same reason, then invokes it
        // with this withContext scope.
        IndexingRefresh(
          refreshSpan, newState, workspace, context,
          fileWatcher, indexUpdatedFlow, indexingProgressFlow,
          analyzer,
          writePluginSet,
          projectId,
          analysisScope, documentIndexer, analysisPluginSet, analysisContextDelegate,
          reason,
        )(this)
      }
    } catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      refreshSpan.setStatus(StatusCode.ERROR)
      throw e
    }
    finally {
      refreshSpan.end()
    }

    // Not reached if either phase throws, so progress then stays at its last Running value.
    indexingProgressFlow.value = LSServer.IndexingProgress.UpToDate

    // Waiters on a model change are released only after UpToDate has been published; if a phase
    // throws, they are not completed here.
    if (task is RefreshTask.ModelChanged) {
      task.completables.forEach { it.complete(Unit) }
    }
    return newerState
  }

}
