package com.intellij.ls.server

/** The transport the server talks LSP over. */
sealed interface ProtocolConfig {
  /**
   * Requests are read from standard input, and replies go to the process's original standard
   * output.
   */
  data object Stdio : ProtocolConfig

  /** Listens on [host]:[port]; with [isMultiClient] it keeps accepting clients after the first. */
  data class TcpServer(val host: String, val port: Int, val isMultiClient: Boolean) : ProtocolConfig

  /** Connects to a client listening on [host]:[port]. */
  data class TcpClient(val host: String, val port: Int) : ProtocolConfig
}
