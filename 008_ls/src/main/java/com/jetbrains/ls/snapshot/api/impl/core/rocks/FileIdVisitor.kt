/*
 * Callback taking a file URL, its stable id and a directory flag.
 */
package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl

fun interface FileIdVisitor {
  fun visit(
    fileUrl: FileUrl,
    fileId: FileId,
    isDirectory: Boolean,
  )
}
