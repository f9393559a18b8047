/*
 * Builds an analysis context from the given analyzer context, passes it and the scope to the
 * action, and returns whatever the action returns.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.ls.api.core.LSAnalysisContext
import kotlinx.coroutines.CoroutineScope

internal suspend fun <O> withAnalysisContextAction(
    action: suspend (LSAnalysisContext, CoroutineScope) -> O,
    analyzerContext: AnalyzerContext,
    scope: CoroutineScope
): O {
    return action(analyzerContext.analysisContext(), scope)
}
