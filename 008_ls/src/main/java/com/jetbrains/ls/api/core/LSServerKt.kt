/*
 * Extensions on LSServer and its contexts. One decides from indexing progress whether diagnostics
 * should run. Others open a read or write analysis context and set the formatter for one file
 * before running the caller's action in a new coroutine scope.
 */
package com.jetbrains.ls.api.core

import com.intellij.openapi.project.Project
import com.jetbrains.ls.api.core.LSServer.IndexingProgress.Reason
import com.jetbrains.ls.api.core.LSServer.IndexingProgress.UpToDate
import com.jetbrains.ls.snapshot.api.impl.core.configureFormatterSettings
import com.jetbrains.lsp.protocol.DocumentUri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Diagnostics are off while initial or workspace-model indexing is running.
 */
val LSServer.IndexingProgress.diagnosticsEnabled: Boolean
  get() {
    return when (this) {
      is LSServer.IndexingProgress.Running -> {
        // This when covers every Reason with no else branch, so adding a reason forces a decision
        // here.
        return when (this.reason) {
          Reason.INITIAL -> false
          Reason.WORKSPACE_MODEL -> false
          Reason.FILE_EVENTS -> true
        }
      }
      UpToDate -> {
        true
      }
    }
  }

suspend fun <R> LSServer.withAnalysisContextAndFileSettings(
  useSiteFileUri: DocumentUri,
  action: suspend (LSAnalysisContext, CoroutineScope) -> R,
): R {
  // The scope from withAnalysisContext is ignored, and the action gets the scope made by
  // withFileSettings instead.
  return withAnalysisContext { context, _ ->
    withFileSettings(context, useSiteFileUri, action)
  }
}

suspend fun <R> LSServer.withWriteAnalysisContextAndFileSettings(
  useSiteFileUri: DocumentUri,
  action: suspend (LSAnalysisContext, CoroutineScope) -> R,
): R {
  return withWriteAnalysisContext { context, _ ->
    withFileSettings(context, useSiteFileUri, action)
  }
}

suspend fun <R> withFileSettings(
  analysisContext: LSAnalysisContext,
  useSiteFileUri: DocumentUri,
  action: suspend (LSAnalysisContext, CoroutineScope) -> R,
): R = coroutineScope {
  // This runs before the action so that formatting inside the action uses this file's settings.
  configureFormatterSettings(useSiteFileUri.uri, analysisContext.project)

  // Because of coroutineScope, the call returns only after any children the action starts in this
  // scope have finished.
  action(analysisContext, this)
}

val DapContext.project: Project
  get() = project

val LSAnalysisContext.project: Project
  get() = project
