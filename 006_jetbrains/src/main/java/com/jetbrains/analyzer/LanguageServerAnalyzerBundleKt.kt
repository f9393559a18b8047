package com.jetbrains.analyzer

/**
 * Base name of the message resource bundle, looked up on the classpath.
 */
private val BUNDLE: String = "messages.LanguageServerAnalyzerBundle"
