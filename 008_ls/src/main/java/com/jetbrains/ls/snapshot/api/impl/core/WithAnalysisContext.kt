/*
 * Runs an action with the analyzer context installed as a coroutine context element, then
 * delegates to withAnalysisContextAction inside that context.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.ls.api.core.LSAnalysisContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal suspend fun <R> withAnalysisContext(
  action: suspend (LSAnalysisContext, CoroutineScope) -> R,
  _scope: CoroutineScope,
  context: AnalyzerContext,
): R = withContext(context.asContextElement()) {
  // The scope passed on is the withContext block's own, so downstream work inherits the added
  // element.
  withAnalysisContextAction(action = action, analyzerContext = context, scope = this)
}
