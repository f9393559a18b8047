package com.jetbrains.ls.api.core

import com.intellij.openapi.project.Project

/**
 * The analysis project a request runs against; it lives only for the duration of the action it is
 * handed to.
 */
interface LSAnalysisContext {
  /**
   * Valid only while the action runs; it must not be kept after the action returns.
   */
  val project: Project
}
