package com.jetbrains.ls.api.core

import com.intellij.openapi.project.Project

/**
 * The analysis project of this context, for callers that use the getter form.
 */
@JvmName("projectOf")
fun LSAnalysisContext.getProject(): Project = project
