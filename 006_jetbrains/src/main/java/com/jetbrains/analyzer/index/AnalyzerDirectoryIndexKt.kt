/*
 * Holds the shared ID under which the analyzer directory index is registered.
 */
@file:JvmName("AnalyzerDirectoryIndexKt")

package com.jetbrains.analyzer.index

import com.intellij.util.indexing.ID

@JvmField
internal val ANALYZER_DIRECTORY_INDEX_NAME: ID<String, Void> =
    ID.create("com.intellij.analyzer.directory.index")
