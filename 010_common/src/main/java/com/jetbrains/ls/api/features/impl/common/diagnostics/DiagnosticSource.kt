package com.jetbrains.ls.api.features.impl.common.diagnostics

import kotlinx.serialization.Serializable

/**
 * Names the feature that reported a diagnostic, so a later code action request can tell which
 * feature's fixes the diagnostic data holds.
 */
@Serializable
@JvmInline
value class DiagnosticSource(val id: String)
