/*
 * Turns a batch of indexing events into one refresh task: any workspace model change outranks file
 * events, any overflow forces a full rescan, and otherwise the URLs touched by file events are
 * invalidated. The private urls extension maps each watcher event to those URLs, adding an
 * archive-root URL for .jar and .zip paths.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.util.PathUtil
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.analyzer.filewatcher.FileWatcher
import com.jetbrains.ls.snapshot.api.impl.core.LibraryRootsMode
import kotlinx.coroutines.CompletableDeferred

internal sealed interface RefreshTask {
  data class ModelChanged(val contentRoots: List<ContentRoot>, val completables: List<CompletableDeferred<Unit>>) : RefreshTask
  data class Invalidate internal constructor(val files: FileUrlList) : RefreshTask
  data object Rescan : RefreshTask

  companion object {
    fun fromEvents(events: List<IndexingEvent>, indexingContext: AnalyzerContext, libraryRootsMode: LibraryRootsMode): RefreshTask {
      val workspaceChanges = events.filterIsInstance<IndexingEvent.WorkspaceModelChanged>()
      val fileEvents = events.filterIsInstance<IndexingEvent.FileEvent>()
      // Content roots come only from the last model change, but every change's status deferred is
      // kept so each waiter can be completed.
      return if (workspaceChanges.isNotEmpty()) {
        ModelChanged(
          workspaceChanges.last().change.model.contentRoots(indexingContext, libraryRootsMode),
          workspaceChanges.map { it.change.status }
        )
      }
      else if (fileEvents.any { it.event.kind == FileWatcher.EventKind.OVERFLOW }) {
        // an overflow means individual file events were lost, so everything is rescanned
        RefreshTask.Rescan
      }
      else {
        Invalidate(FileUrlList.fromList(fileEvents.flatMap { it.event.urls }))
      }
    }
  }
}

private val FileWatcher.Event.urls: List<FileUrl>
  get() {
    val path = PathUtil.toSystemIndependentName(path)
    val fileUrl = FileUrl.fromPath("file", path)
    val jarUrl = when {
      path.endsWith(".jar", ignoreCase = true) -> FileUrl.fromPath("jar", "$path!/")
      path.endsWith(".zip", ignoreCase = true) -> FileUrl.fromPath("zip", "$path!/")
      else -> null
    }

    return when (kind) {
      // Creation or deletion alters the parent's listing, so the parent URL is invalidated instead
      // of the file; a deleted lib.jar returns the parent and the jar root.
      FileWatcher.EventKind.CREATED, FileWatcher.EventKind.DELETED -> listOfNotNull(fileUrl.parent, jarUrl)
      FileWatcher.EventKind.MODIFIED -> listOfNotNull(fileUrl, jarUrl)
      FileWatcher.EventKind.OVERFLOW -> error("shoule be unreachable")
    }
  }
