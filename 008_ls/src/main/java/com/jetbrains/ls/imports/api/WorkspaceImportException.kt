package com.jetbrains.ls.imports.api

/**
 * An import failure whose [logMessage] is shown to the user as it is, instead of a stack trace.
 */
class WorkspaceImportException(
  val logMessage: String,
  cause: Throwable? = null,
) : RuntimeException(logMessage, cause)
