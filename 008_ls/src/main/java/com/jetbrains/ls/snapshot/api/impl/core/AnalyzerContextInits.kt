package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder

/**
 * One such hook: given the container builder and the application or the project.
 */
typealias AnalyzerContextInit<T> = suspend (AnalyzerContainerBuilder, T) -> Unit

/**
 * Suspend hooks given the container builder together with the application or a project,
 * respectively.
 */
data class AnalyzerContextInits(
  val applicationInits: List<suspend (AnalyzerContainerBuilder, Application) -> Unit>,
  val projectInits: List<suspend (AnalyzerContainerBuilder, Project) -> Unit>
)
