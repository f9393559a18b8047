// Working replacement for the LSP library's com.jetbrains.lsp.implementation progress helpers:
// ProgressReporter, client-initiated progress (withProgress on a workDoneToken) and
// server-initiated progress (ServerInitiatedProgresses, window/workDoneProgress/create).
package com.jetbrains.lsp.implementation

import com.jetbrains.lsp.protocol.ClientCapabilities
import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.ProgressNotificationType
import com.jetbrains.lsp.protocol.ProgressParams
import com.jetbrains.lsp.protocol.ProgressToken
import com.jetbrains.lsp.protocol.StringOrInt
import com.jetbrains.lsp.protocol.Window
import com.jetbrains.lsp.protocol.WorkDoneProgress
import com.jetbrains.lsp.protocol.WorkDoneProgressCreateParams
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import java.util.UUID

/** Reports intermediate progress of a running task. */
fun interface ProgressReporter {
  fun report(progress: WorkDoneProgress.Report)

  companion object {
    val NONE: ProgressReporter = ProgressReporter { }
  }
}

private fun LspClient.sendProgress(token: ProgressToken, value: WorkDoneProgress) =
  notify(ProgressNotificationType, ProgressParams(token, LSP.json.encodeToJsonElement(WorkDoneProgress.serializer(), value)))

/**
 * Runs [body] as the work-done progress [token] the client passed with its request: `begin` with
 * [title], the reports of [body], then the `end` value [body] returns. Without a token nothing is sent.
 */
suspend fun LspClient.withProgress(
  token: ProgressToken?,
  title: String,
  cancellable: Boolean = false,
  body: suspend CoroutineScope.(ProgressReporter) -> WorkDoneProgress.End,
) {
  if (token == null) {
    coroutineScope { body(ProgressReporter.NONE) }
    return
  }
  sendProgress(token, WorkDoneProgress.Begin(title = title, cancellable = cancellable))
  val end = try {
    coroutineScope { body(ProgressReporter { sendProgress(token, it) }) }
  }
  catch (e: Throwable) {
    sendProgress(token, WorkDoneProgress.End(if (e is CancellationException) "Cancelled" else e.message))
    throw e
  }
  sendProgress(token, end)
}

/** Starts progress shown by the client on the server's initiative, when the client supports it. */
class ServerInitiatedProgresses(val client: LspClient, val supported: Boolean) {
  /**
   * Runs [body] in [scope] under a new progress titled [title]. With [canBeCancelled] the client
   * may cancel it, which cancels the returned deferred.
   */
  fun <T> asyncWithProgress(
    scope: CoroutineScope,
    title: String,
    canBeCancelled: Boolean = false,
    body: suspend CoroutineScope.(ProgressReporter) -> T,
  ): Deferred<T> = scope.async {
    val token = if (supported) createToken() else null
    if (token == null) return@async coroutineScope { body(ProgressReporter.NONE) }
    if (canBeCancelled) (client as? LspEndpoint)?.registerProgress(token.toString(), coroutineContext.job)
    client.sendProgress(token, WorkDoneProgress.Begin(title = title, cancellable = canBeCancelled))
    var endMessage: String? = null
    try {
      coroutineScope { body(ProgressReporter { client.sendProgress(token, it) }) }
    }
    catch (e: Throwable) {
      endMessage = if (e is CancellationException) "Cancelled" else e.message
      throw e
    }
    finally {
      client.sendProgress(token, WorkDoneProgress.End(endMessage))
    }
  }

  suspend fun <T> withProgress(title: String, canBeCancelled: Boolean = false, body: suspend CoroutineScope.(ProgressReporter) -> T): T =
    coroutineScope { asyncWithProgress(this, title, canBeCancelled, body).await() }

  private suspend fun createToken(): ProgressToken? {
    val token = StringOrInt.string(UUID.randomUUID().toString())
    return try {
      client.request(Window.WorkDoneProgressCreate, WorkDoneProgressCreateParams(token))
      token
    }
    catch (e: LspException) {
      null
    }
  }
}

/** Server-initiated progress for [client], enabled when its capabilities declare `window.workDoneProgress`. */
fun serverInitiatedProgresses(client: LspClient, capabilities: ClientCapabilities): ServerInitiatedProgresses =
  ServerInitiatedProgresses(client, capabilities.window?.workDoneProgress == true)
