package com.jetbrains.ls.api.features.impl.common.diagnostics

import kotlinx.serialization.Serializable

/**
 * The data a diagnostic carries to the client and back with code action requests: which feature
 * reported it and the quick fixes that go with it.
 */
@Serializable
data class SimpleDiagnosticData(
  val diagnosticSource: DiagnosticSource,
  val fixes: List<SimpleDiagnosticQuickfixData>,
)
