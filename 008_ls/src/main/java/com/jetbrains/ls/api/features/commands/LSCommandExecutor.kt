package com.jetbrains.ls.api.features.commands

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.lsp.implementation.LspHandlerContext
import kotlinx.serialization.json.JsonElement

/**
 * Runs a command with the arguments the client sent and returns its result.
 */
interface LSCommandExecutor {
  /**
   * Arguments arrive as raw JSON, in the order the client listed them.
   */
  suspend fun execute(server: LSServer, context: LspHandlerContext, arguments: List<JsonElement>): JsonElement
}
