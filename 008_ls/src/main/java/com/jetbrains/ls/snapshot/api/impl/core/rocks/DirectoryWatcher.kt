package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.filewatcher.FileWatcher

interface DirectoryWatcher {
  fun watchDirectory(directoryUrl: FileUrl)
  fun unwatchDirectory(directoryUrl: FileUrl)

  companion object {
    private val LOG: Logger = Logger.getInstance(DirectoryWatcher::class.java)
    // Adapts a watch session so directory URLs are watched and unwatched by their file system
    // path.
    fun fromFileWatcher(fileWatcher: FileWatcher.WatchSession) = object : DirectoryWatcher {
      override fun watchDirectory(directoryUrl: FileUrl) {
        LOG.trace("watching directory $directoryUrl")
        // The session takes a plain path, so the URL is reduced to its path here. The refresh
        // watches each directory it walks on its own, so the watch is not recursive.
        fileWatcher.watchDirectory(directoryUrl.path)
      }

      override fun unwatchDirectory(directoryUrl: FileUrl) {
        LOG.trace("unwatching directory $directoryUrl")
        fileWatcher.removeWatches(directoryUrl.path)
      }
    }
  }
}
