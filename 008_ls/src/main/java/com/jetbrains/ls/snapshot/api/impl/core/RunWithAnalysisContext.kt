/*
 * Runs an action on the analysis context taken from an analyzer project, and passes the caller's
 * coroutine scope through unchanged.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.ls.api.core.LSAnalysisContext
import kotlinx.coroutines.CoroutineScope

internal suspend fun <R> runWithAnalysisContext(
  action: suspend (LSAnalysisContext, CoroutineScope) -> R,
  scope: CoroutineScope,
  analyzerProject: AnalyzerContext,
): R = action(analyzerProject.analysisContext(), scope)
