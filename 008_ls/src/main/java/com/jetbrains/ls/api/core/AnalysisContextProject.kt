package com.jetbrains.ls.api.core

import com.intellij.openapi.project.Project

/**
 * The project of the analysis context in scope, for functions that take the context as a context
 * parameter.
 */
context(context: LSAnalysisContext)
/**
 * The context-parameter form: reads the project of the LSAnalysisContext in scope.
 */
val project: Project
  get() = context.project
