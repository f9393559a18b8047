/*
 * Turns each index-update emission into a request asking the LSP client to refresh diagnostics,
 * and indexUpdatedCollector builds that collector around the given handler context.
 */
package com.intellij.ls.server.requests.core

import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.implementation.getLspClient
import com.jetbrains.lsp.protocol.Diagnostics
import kotlinx.coroutines.flow.FlowCollector

internal fun LspHandlerContext.indexUpdatedCollector(): FlowCollector<Unit> = DiagnosticsRefreshCollector(this)

private class DiagnosticsRefreshCollector(private val context: LspHandlerContext) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        context.getLspClient().request(Diagnostics.refresh, null)
    }
}
