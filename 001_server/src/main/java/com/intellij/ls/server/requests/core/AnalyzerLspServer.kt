/*
 * Extends the LspServer contract so that implementations also expose an LSServer instance.
 */
package com.intellij.ls.server.requests.core

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.lsp.implementation.LspServer

interface AnalyzerLspServer : LspServer {
  val server: LSServer
}
