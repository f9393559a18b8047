package com.jetbrains.ls.api.core.util

import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.openapi.vfs.VfsUtilCore
import com.jetbrains.lsp.protocol.URI
import java.nio.file.Path

fun URI.lspUriToIntellijUri(): String? = UriConverter.lspUriToIntellijUri(uri)

fun String.intellijUriToLspUri(): URI = URI(UriConverter.intellijUriToLspUri(this))

fun Path.toLspUri(): URI {
  // Relative paths resolve against the working directory, and ".." segments stay as written.
  val absolutePath = toAbsolutePath().toString()  // for now, I do not call normalize()
  val uriString = UriConverter.localAbsolutePathToLspUri(absolutePath)
  return URI(uriString)
}

fun URI.toPath(): Path? {
  val intellijUri = UriConverter.lspUriToIntellijUri(uri) ?: return null
  val path = VfsUtilCore.urlToPath(intellijUri)
  return Path.of(FileUtilRt.toSystemDependentName(path))
}

/**
 * Returns URI scheme - "file" in case of "file://" prefix.
 */
val URI.scheme: String
  get() = java.net.URI(uri).scheme

/**
 * Works on any [URI] unlike [java.io.File.getName], which works only for URIs with `file` URI scheme
 */
val URI.fileName: String
  get() {
    val uri = java.net.URI(this.uri)
    // Opaque URIs such as mailto:x have no path, so the scheme-specific part is used instead.
    val filePart = uri.path ?: uri.schemeSpecificPart ?: this.uri
    return filePart.substringAfterLast('/')
  }

/**
 * Whether [other] stands in the same folder, compared on the raw URI text (so escaped names need no
 * decoding): a rename within a folder, unlike a move.
 */
fun URI.isInSameFolderAs(other: URI): Boolean = uri.substringBeforeLast('/') == other.uri.substringBeforeLast('/')

/**
 * Works on any [URI], returns null if no extension found.
 * @see fileName
 */
val URI.fileExtension: String?
  get() {
    val fileName = fileName
    // The last dot wins: "a.tar.gz" gives "gz", "x." gives an empty string, and "Makefile" gives
    // null.
    val lastDot = fileName.lastIndexOf('.')
    return if (lastDot >= 0) {
      fileName.substring(lastDot + 1)
    } else null
  }
