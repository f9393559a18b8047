/*
 * Turns the diagnostics sent with a code action request into quick-fix code actions. Only
 * diagnostics whose data decodes as SimpleDiagnosticData and whose source matches the Java
 * diagnostics feature are kept. Each fix on a kept diagnostic becomes one action, whose command
 * carries the fix's serialized mod-command data. Every collect repeats the work from the request
 * parameters.
 */
package com.jetbrains.ls.api.features.impl.java.analysis.diagnostics

import com.jetbrains.ls.api.features.impl.common.diagnostics.DiagnosticWithData
import com.jetbrains.ls.api.features.impl.common.diagnostics.SimpleDiagnosticData
import com.jetbrains.ls.api.features.impl.common.modcommands.LSApplyFixCommandDescriptorProvider
import com.jetbrains.lsp.protocol.CodeAction
import com.jetbrains.lsp.protocol.CodeActionKind
import com.jetbrains.lsp.protocol.CodeActionParams
import com.jetbrains.lsp.protocol.Command
import com.jetbrains.lsp.protocol.LSP
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

internal class CodeActionFlow(private val params: CodeActionParams) : Flow<CodeAction> {

  override suspend fun collect(collector: FlowCollector<CodeAction>) {
    val json = LSP.json
    // Diagnostics without data, or whose data fails to decode, are dropped silently rather than
    // failing the request.
    params.context.diagnostics
      .mapNotNull { diagnostic ->
        diagnostic.data
          ?.let { runCatching { json.decodeFromJsonElement<SimpleDiagnosticData>(it) }.getOrNull() }
          ?.let { data -> DiagnosticWithData(diagnostic, data) }
      }
      // only diagnostics reported by the Java diagnostics feature carry fixes handled here
      .filter { it.data.diagnosticSource == JavaDiagnosticsFeature.diagnosticSource }
      .flatMap { diagnosticWithData ->
        diagnosticWithData.data.fixes.map {
          // The action lists only its own diagnostic, and its command uses the apply-fix
          // descriptor's title and name, so every fix goes through that one command.
          CodeAction(
            it.name,
            CodeActionKind.QuickFix,
            diagnostics = listOf(diagnosticWithData.diagnostic),
            command = Command(
              LSApplyFixCommandDescriptorProvider.commandDescriptor.title,
              LSApplyFixCommandDescriptorProvider.commandDescriptor.name,
              arguments = listOf(LSP.json.encodeToJsonElement(it.modCommandData))
            )
          )
        }
      }.forEach { collector.emit(it) }
  }

}
