/*
 * Registers a single command, "jetbrains.applyFix". Its executor decodes the one JSON argument as
 * ModCommandData and passes it, with the client, to executeCommand inside the server's analysis
 * context. The client is answered with true once that returns.
 */
package com.jetbrains.ls.api.features.impl.common.modcommands

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptorProvider
import com.jetbrains.ls.api.features.commands.LSCommandExecutor
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import com.jetbrains.ls.kotlinLsp.requests.core.executeCommand
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.LSP
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * The command quick-fix code actions run: its single argument is the fix's encoded
 * [ModCommandData], computed with the diagnostic, which it applies on the client.
 */
object LSApplyFixCommandDescriptorProvider : LSCommandDescriptorProvider {
  val commandDescriptor: LSCommandDescriptor = LSCommandDescriptor("Apply Fix", "jetbrains.applyFix", ApplyFixExecutor)

  override val commandDescriptors: List<LSCommandDescriptor>
    get() = listOf(commandDescriptor)

  private object ApplyFixExecutor : LSCommandExecutor {
    override suspend fun execute(server: LSServer, context: LspHandlerContext, arguments: List<JsonElement>): JsonElement {
      // Any other argument count fails the request here, before anything is decoded.
      require(arguments.size == 1) { "Expected 1 argument, got: ${arguments.size}" }
      val data = LSP.json.decodeFromJsonElement(ModCommandData.serializer(), arguments[0])
      // A new empty map is passed on each execution, so nothing is shared between calls from this
      // side.
      server.withAnalysisContext { _, _ -> executeCommand(data, context.client, mutableMapOf()) }
      // The answer is always true; decoding or execution failures surface as exceptions instead.
      return JsonPrimitive(true)
    }
  }
}
