package com.jetbrains.ls.imports.api

/**
 * Receives what an import reports while it runs.
 */
interface WorkspaceImportProgressReporter {
  /** A dependency the build system could not resolve. */
  fun onUnresolvedDependency(depName: String)

  /** A line the build tool printed to its standard output. */
  fun onStdOutput(line: String)

  /** A line the build tool printed to its error output. */
  fun onErrorOutput(line: String)

  /** What the import is doing now. */
  fun progressStatus(text: String)
}
