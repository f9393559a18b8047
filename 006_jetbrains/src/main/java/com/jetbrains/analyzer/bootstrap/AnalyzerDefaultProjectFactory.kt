/*
 * Supplies an AnalyzerProjectId as the default project, replacing the platform's default.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.project.DefaultProjectFactory
import com.intellij.openapi.project.Project

class AnalyzerDefaultProjectFactory : DefaultProjectFactory() {
  override fun getDefaultProject(): Project = AnalyzerProjectId()
}
