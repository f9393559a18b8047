/*
 * Abstracts how an IndexUpdater is built, so refreshIndex can take a replacement for its default
 * factory; each updater gets writers, a meta reader, file systems, context, URL mapping and a URL
 * callback.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.AnalyzerFileSystems
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerContext

internal interface IndexUpdaterFactory {
  fun create(
    fileSystems: AnalyzerFileSystems,
    indexWriter: IndexWriter,
    contentWriter: ContentWriter,
    contentMetaReader: ContentMetaReader,
    invalidatedFilesBuilder: (FileUrl) -> Unit,
    indexerContext: AnalyzerContext,
    urlMapping: FileUrlMapping
  ): IndexUpdater
}
