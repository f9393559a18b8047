package com.jetbrains.analyzer.util

import com.intellij.openapi.diagnostic.logger

/**
 * Logger keyed to LifoTask, shared by everything in this file.
 */
private val LOG = logger<LifoTask>()
