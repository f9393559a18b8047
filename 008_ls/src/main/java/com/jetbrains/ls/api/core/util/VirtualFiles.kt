package com.jetbrains.ls.api.core.util

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.findPsiFile
import com.intellij.psi.PsiFile
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.lsp.protocol.TextDocumentIdentifier
import com.jetbrains.lsp.protocol.TextDocumentPositionParams
import com.jetbrains.lsp.protocol.URI

/**
 * The virtual file of an LSP URI in the current analysis context, or null when the URI cannot be
 * mapped or names no file.
 */
fun URI.findVirtualFile(): VirtualFile? {
  // An unmappable URI gives null before the virtual file system is asked.
  val url = lspUriToIntellijUri() ?: return null
  return VirtualFileManager.getInstance().findFileByUrl(url)
}

/**
 * The extension compiles to the same JVM signature, so this form needs its own JVM name.
 */
@JvmName("findVirtualFileOfUri")
fun findVirtualFile(uri: URI): VirtualFile? = uri.findVirtualFile()

/**
 * uri.uri is the string held by the identifier's URI.
 */
fun TextDocumentIdentifier.findVirtualFile(): VirtualFile? = uri.uri.findVirtualFile()

@JvmName("findVirtualFileOfDocument")
fun findVirtualFile(textDocument: TextDocumentIdentifier): VirtualFile? = textDocument.findVirtualFile()

fun TextDocumentPositionParams.findVirtualFile(): VirtualFile? = textDocument.findVirtualFile()

@JvmName("findVirtualFileOfParams")
fun findVirtualFile(params: TextDocumentPositionParams): VirtualFile? = params.findVirtualFile()

/**
 * The PSI file of [file] in this context's project.
 */
fun LSAnalysisContext.findPsiFile(file: VirtualFile): PsiFile? = file.findPsiFile(project)

/**
 * The LSP URI of this file.
 */
val VirtualFile.uri: URI
  get() = URI(intellijUriToLspUri(url))

/**
 * The property getter compiles to getUri(VirtualFile) too, hence the separate JVM name.
 */
@JvmName("uriOf")
fun VirtualFile.getUri(): URI = uri
