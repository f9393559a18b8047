/*
 * Returns the current analyzer context's file tree as a MutableFileTree, throwing
 * UnsupportedOperationException when that tree is read-only.
 */
package com.jetbrains.analyzer.api

import com.jetbrains.analyzer.bootstrap.AnalyzerContext

fun mutableTree(): MutableFileTree {
    val fileTree = AnalyzerContext.current.fileTree
    if (fileTree !is MutableFileTree) {
        throw UnsupportedOperationException("File system is read-only in this context; mutation requires withWriteAnalysisContext")
    }
    return fileTree
}
