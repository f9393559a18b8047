/*
 * An UnsupportedOperationException thrown when code tries to use UI that the analyzer does not
 * support.
 */
package com.jetbrains.analyzer.util

class AnalyzerUIUnsupportedException : UnsupportedOperationException("UI in analyzer is not supported.")
