package com.jetbrains.ls.api.features.impl.common.diagnostics

import com.jetbrains.ls.api.features.impl.common.modcommands.LSApplyFixCommandDescriptorProvider
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import com.jetbrains.lsp.protocol.CodeAction
import com.jetbrains.lsp.protocol.CodeActionKind
import com.jetbrains.lsp.protocol.CodeActionParams
import com.jetbrains.lsp.protocol.Command
import com.jetbrains.lsp.protocol.LSP

/**
 * The quick-fix actions of the diagnostics in [params] that [source] reported: one per fix kept in
 * a diagnostic's data, running the apply-fix command on the fix's changes. Diagnostics without
 * readable data are skipped.
 */
fun quickFixCodeActions(params: CodeActionParams, source: DiagnosticSource): List<CodeAction> =
  params.context.diagnostics
    .mapNotNull { diagnostic ->
      diagnostic.data
        ?.let { runCatching { LSP.json.decodeFromJsonElement(SimpleDiagnosticData.serializer(), it) }.getOrNull() }
        ?.let { DiagnosticWithData(diagnostic, it) }
    }
    .filter { it.data.diagnosticSource == source }
    .flatMap { diagnosticWithData ->
      diagnosticWithData.data.fixes.map { fix ->
        val descriptor = LSApplyFixCommandDescriptorProvider.commandDescriptor
        // Every action names the same apply-fix command, and its single argument is the fix's
        // ModCommandData encoded again. The executor decodes that back, so nothing is kept on the
        // server between the code action and the command. The action lists only the diagnostic the
        // fix came from.
        CodeAction(
          fix.name,
          CodeActionKind.QuickFix,
          diagnostics = listOf(diagnosticWithData.diagnostic),
          command = Command(descriptor.title, descriptor.name, listOf(LSP.json.encodeToJsonElement(ModCommandData.serializer(), fix.modCommandData))),
        )
      }
    }
