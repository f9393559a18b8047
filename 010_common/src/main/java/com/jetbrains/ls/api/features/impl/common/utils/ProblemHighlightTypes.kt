package com.jetbrains.ls.api.features.impl.common.utils

import com.intellij.codeInspection.ProblemHighlightType
import com.jetbrains.lsp.protocol.DiagnosticSeverity
import com.jetbrains.lsp.protocol.DiagnosticTag

/**
 * The LSP severity of a problem of this highlight type. Errors and unresolved symbols are errors,
 * weak warnings information, mere information a hint, everything else (warnings, unused,
 * deprecated) a warning.
 */
fun ProblemHighlightType.toLspSeverity(): DiagnosticSeverity = when (this) {
  // Unknown symbols count as errors, as the code cannot compile with them.
  ProblemHighlightType.ERROR, ProblemHighlightType.GENERIC_ERROR, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL -> DiagnosticSeverity.Error
  // Each weaker type sits one LSP level lower: weak warnings are information, information is a
  // hint.
  ProblemHighlightType.WEAK_WARNING -> DiagnosticSeverity.Information
  ProblemHighlightType.INFORMATION -> DiagnosticSeverity.Hint
  else -> DiagnosticSeverity.Warning
}

/**
 * The LSP tags that make the client show the code faded (unused) or struck through (deprecated or
 * marked for removal); null when the highlight type asks for neither.
 */
fun ProblemHighlightType.toLspTags(): List<DiagnosticTag>? = when (this) {
  // Unused code is tagged so the client fades it.
  ProblemHighlightType.LIKE_UNUSED_SYMBOL -> listOf(DiagnosticTag.Unnecessary)
  // Deprecated and marked for removal share one tag; the client shows no difference between them.
  ProblemHighlightType.LIKE_DEPRECATED, ProblemHighlightType.LIKE_MARKED_FOR_REMOVAL -> listOf(DiagnosticTag.Deprecated)
  else -> null
}
