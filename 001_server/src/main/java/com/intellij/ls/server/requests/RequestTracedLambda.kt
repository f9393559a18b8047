package com.intellij.ls.server.requests

import com.jetbrains.lsp.implementation.LspHandlerContext

import io.opentelemetry.api.trace.Span

import kotlinx.coroutines.CoroutineScope

/**
 * Pairs a request handler with the context and request it will run against, so the call can be
 * made later inside the coroutine scope chosen for the traced span.
 */
class RequestTracedLambda(
  private val span: Span,
  private val handler: suspend LspHandlerContext.(CoroutineScope, Any?) -> Any?,
  private val context: LspHandlerContext,
  private val request: Any?
) {
  // Runs the request handler inside the scope opened for the traced span.
  suspend operator fun invoke(scope: CoroutineScope): Any? {
    // The span is not touched here; the handler result is returned unchanged.
    return context.handler(scope, request)
  }
}
