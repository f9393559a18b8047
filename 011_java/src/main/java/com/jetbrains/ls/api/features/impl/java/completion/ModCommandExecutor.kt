/*
 * Runs a mod command that the client sends as one JSON argument, decoding it as ModCommandData and
 * executing it inside the server's analysis context with the LSP client and a fresh empty map.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.commands.LSCommandExecutor
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import com.jetbrains.ls.kotlinLsp.requests.core.executeCommand
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.implementation.getLspClient
import com.jetbrains.lsp.protocol.LSP
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement

object ModCommandExecutor : LSCommandExecutor {
  override suspend fun execute(
    server: LSServer,
    context: LspHandlerContext,
    arguments: List<JsonElement>,
  ): JsonElement {
    // Any other argument count makes require throw IllegalArgumentException before anything is
    // decoded.
    require(arguments.size == 1) { "Expected 1 argument, got: ${arguments.size}" }
    val data = LSP.json.decodeFromJsonElement<ModCommandData>(arguments[0])
    server.withAnalysisContext { _, _ ->
      executeCommand(data, context.getLspClient(), mutableMapOf())
    }
    // The reply is always true and carries no result from the command itself.
    return JsonPrimitive(true)
  }
}
