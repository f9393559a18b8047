package com.jetbrains.ls.api.features.completion

import com.intellij.platform.diagnostic.telemetry.Scope

/**
 * Holds only the telemetry scope; its name labels every recorded completion span.
 */
object LSCompletion {
  /** The telemetry scope of completion spans. */
  val scope: Scope = Scope("lsp.completion")
}
