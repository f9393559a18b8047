package com.intellij.ls.server

import com.jetbrains.lsp.implementation.LspConnection
import io.ktor.network.sockets.Socket

/** An LSP connection over an accepted or connected TCP socket. */
class KtorSocketConnection(private val socket: Socket) : LspConnection {
  /**
   * Both streams belong to the one socket, so close ends input and output together.
   */
  override val input = socket.input
  override val output = socket.output

  override fun close() = socket.close()
}
