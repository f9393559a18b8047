package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.ls.api.core.DapContext
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps the context in a new DebugDapContext on each call and runs the action with the given
 * scope.
 */
internal suspend fun <R> withDebugContext(
  action: suspend (DapContext, CoroutineScope) -> R,
  scope: CoroutineScope,
  context: AnalyzerContext,
): R = action(DebugDapContext(context), scope)
