package com.jetbrains.analyzer.bootstrap

import kotlinx.coroutines.CoroutineScope

/**
 * Runs [pass] against [context].
 */
internal suspend fun runWithContext(
  scope: CoroutineScope,
  context: AnalyzerContextWrapper,
  pass: suspend CoroutineScope.(AnalyzerContextWrapper) -> Unit,
) = pass(scope, context)
