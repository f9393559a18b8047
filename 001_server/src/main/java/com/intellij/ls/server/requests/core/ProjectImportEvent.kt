/*
 * Sealed event types for a project import: output lines, progress text, unresolved dependency
 * names and the final outcome.
 */
package com.intellij.ls.server.requests.core

import com.intellij.platform.workspace.storage.EntityStorage

internal sealed interface ProjectImportEvent {
  data class UnresolvedDependency(
    val name: String,
  ) : ProjectImportEvent

  data class StdOut(
    val line: String,
  ) : ProjectImportEvent

  data class StdErr(
    val line: String,
  ) : ProjectImportEvent


  data class ProgressMessage(
    val text: String,
  ) : ProjectImportEvent

  /**
   * Terminal events, kept sealed so a when over them can be exhaustive.
   */
  sealed interface Finished : ProjectImportEvent {

    data class Success(
      val model: EntityStorage,
    ) : Finished

    /**
     * A failure may carry no throwable.
     */
    data class Failure(
      val throwable: Throwable?,
    ) : Finished
  }
}
