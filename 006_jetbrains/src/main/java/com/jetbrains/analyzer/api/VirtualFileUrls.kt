package com.jetbrains.analyzer.api

import com.intellij.openapi.vfs.VirtualFile

/**
 * The [FileUrl] of this file, as a function (same as the [fileUrl] property): the analyzer's own
 * files answer their resolved url, any other file is looked up by its url string.
 */
fun VirtualFile.getFileUrl(): FileUrl = fileUrl
