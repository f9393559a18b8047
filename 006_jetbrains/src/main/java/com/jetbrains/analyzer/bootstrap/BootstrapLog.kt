package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.diagnostic.Logger

/**
 * The logger shared by the bootstrap code: service registration and plugin loading reports.
 */
internal val LOG: Logger = Logger.getInstance("#com.jetbrains.analyzer.bootstrap")
