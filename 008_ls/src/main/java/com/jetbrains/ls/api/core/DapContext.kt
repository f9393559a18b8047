package com.jetbrains.ls.api.core

import com.intellij.openapi.project.Project

/**
 * The analysis project a debug adapter request runs against.
 */
interface DapContext {
  /**
   * Plays the role of LSAnalysisContext.project for debug adapter requests.
   */
  val project: Project
}
