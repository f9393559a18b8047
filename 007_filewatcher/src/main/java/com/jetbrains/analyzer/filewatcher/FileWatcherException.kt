package com.jetbrains.analyzer.filewatcher

/**
 *  Exception on unexpected errors.
 */
class FileWatcherException(message: String) : RuntimeException(message)
