/*
 * Runs a suspending body in the caller's coroutine scope, passing it the analyzer.
 */
package com.jetbrains.analyzer.bootstrap

import kotlinx.coroutines.CoroutineScope

suspend fun <T> CoroutineScope.runAnalyzerBody(
    body: suspend CoroutineScope.(BootstrapAnalyzer) -> T,
    analyzerImpl: BootstrapAnalyzer
): T {
    return body(analyzerImpl)
}
