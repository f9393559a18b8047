package com.jetbrains.ls.api.features.impl.common.diagnostics

import com.jetbrains.lsp.protocol.Diagnostic

/**
 * A diagnostic sent back by the client together with its decoded data.
 */
data class DiagnosticWithData(
  val diagnostic: Diagnostic,
  val data: SimpleDiagnosticData,
)
