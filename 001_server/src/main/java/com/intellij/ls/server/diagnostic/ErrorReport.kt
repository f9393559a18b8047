package com.intellij.ls.server.diagnostic

/**
 * A single error report: the error message, stacktrace, attachments, bound plugin
 * and error-report metadata.
 */
class ErrorReport(
  val errorMessage: String,
  val stacktrace: String,
  /** Whether at least one piece of content was redacted. */
  val redacted: Boolean,
  /** Hash used for deduplication. */
  val dedupHash: Int,
  val attachments: List<ReportAttachment>,
  
  /* Plugin metadata */
  val pluginId: String?,
  val pluginName: String?,
  val pluginVersion: String?,
)
