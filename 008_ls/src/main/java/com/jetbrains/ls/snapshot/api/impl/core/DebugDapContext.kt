/*
 * Adapts an analyzer context to the debug adapter context interface by exposing the analyzer's
 * project as its project.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.openapi.project.Project
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.ls.api.core.DapContext

internal class DebugDapContext(analyzerProject: AnalyzerContext) : DapContext {
  override val project: Project = analyzerProject.project
}
