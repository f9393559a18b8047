/*
 * Converts between FileUrl, LSP URI strings and local paths by way of the IntelliJ URI form;
 * invalid LSP strings yield null.
 */
@file:JvmName("FileTreeWithOpenDocumentsKt")

package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.ls.api.core.util.UriConverter
import com.jetbrains.ls.api.core.util.intellijUriToLspUri
import com.jetbrains.ls.api.core.util.lspUriToIntellijUri
import com.jetbrains.lsp.protocol.URI

import java.nio.file.Path

fun FileUrl.asURI(): URI {
  return URI(intellijUriToLspUri(this.url))
}

/**
 * @return null if the URI is invalid
 */
fun String.toFileUrl(): FileUrl? {
  val intellijUri = lspUriToIntellijUri(this) ?: return null
  return FileUrl.fromUrl(intellijUri)
}

fun URI.toFileUrl(): FileUrl? = uri.toFileUrl()

/**
 * Relative paths are made absolute first.
 */
fun Path.toFileUrl(): FileUrl = FileUrl.fromUrl(UriConverter.localAbsolutePathToIntellijUri(this.toAbsolutePath().toString()))
