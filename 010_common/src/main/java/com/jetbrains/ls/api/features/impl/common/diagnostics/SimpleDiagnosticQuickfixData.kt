package com.jetbrains.ls.api.features.impl.common.diagnostics

import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import kotlinx.serialization.Serializable

/**
 * A quick fix computed with its diagnostic: the [name] shown for it and the changes
 * ([modCommandData]) applying it makes.
 */
@Serializable
data class SimpleDiagnosticQuickfixData(
  val name: String,
  val modCommandData: ModCommandData,
)
