/*
 * Sets up language-server connections over TCP with Ktor sockets, in either a listening or a
 * connecting role. tcpServer binds to the configured address and warns when the host is not
 * loopback. Each accepted socket is wrapped as an LspConnection and passed to the server callback
 * in its own coroutine. tcpClient connects and runs body on the connection, retrying failed
 * attempts until a time budget runs out. Both own their SelectorManager and sockets through use,
 * so these are closed when the function returns or throws.
 */
package com.intellij.ls.server

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.lsp.implementation.LspClient
import com.jetbrains.lsp.implementation.LspConnection
import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.aSocket
import java.net.InetAddress
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

private val LOG = Logger.getInstance(LspClient::class.java)

private fun isLoopbackHost(host: String): Boolean =
    try {
        InetAddress.getByName(host).isLoopbackAddress
    } catch (_: Exception) {
        // Unresolvable host: treat it as non-loopback.
        false
    }

suspend fun tcpServer(config: ProtocolConfig.TcpServer, server: suspend CoroutineScope.(LspConnection) -> Unit) {
    if (!isLoopbackHost(config.host)) {
        // A non-loopback bind exposes the server (which can read/modify the project and run code)
        // to other machines that can reach this host:port.
        LOG.warn("The language server is binding to a non-loopback address '${config.host}'. " +
                "This exposes it to other machines that can reach ${config.host}:${config.port}, letting them read " +
                "and modify the project and run code (build imports, code actions). " +
                "Bind to 127.0.0.1 unless remote access is explicitly intended.")
    }
    SelectorManager(Dispatchers.IO).use { selectorManager ->
        aSocket(selectorManager).tcp().bind(config.host, config.port).use { serverSocket ->
            println("Server is listening on ${serverSocket.localAddress}")
            // A failing client coroutine does not cancel the accept loop or the other clients, and
            // the scope returns only after every launched client has finished.
            supervisorScope {
                var accepted = false
                // Single-client servers stop accepting after the first connection.
                fun shouldKeepAccepting(): Boolean = !accepted || config.isMultiClient
                while (shouldKeepAccepting()) {
                    val socket = serverSocket.accept()
                    val remoteAddress = socket.remoteAddress
                    // The flag is set only after accept returns, so a single-client server still
                    // waits for its first connection.
                    accepted = true
                    LOG.info("A new client connected at $remoteAddress")
                    // ATOMIC start means the coroutine runs even if it is cancelled before it
                    // starts, so socket.use still closes the accepted socket.
                    launch(CoroutineName("client at $remoteAddress"), start = CoroutineStart.ATOMIC) {
                        try {
                            socket.use {
                                coroutineScope {
                                    server(KtorSocketConnection(socket))
                                }
                            }
                        } finally {
                            LOG.info("Client disconnected $remoteAddress")
                        }
                    }
                }
            }
        }
    }
}

suspend fun tcpClient(config: ProtocolConfig.TcpClient, body: suspend CoroutineScope.(LspConnection) -> Unit) {
    // Retry the whole connect-and-serve with an exponential backoff (2s, 4s, 8s, ... capped at
    // half the total timeout) until 30s of waiting are used up.
    SelectorManager(Dispatchers.IO).use { selectorManager ->
        val totalTimeout = 30.seconds
        var remainingTimeout = totalTimeout
        var delayBeforeRetry = 2.seconds
        while (true) {
            try {
                val socket = aSocket(selectorManager).tcp().connect(config.host, config.port)
                socket.use {
                    LOG.info("Client is connected to server ${socket.remoteAddress}")
                    try {
                        coroutineScope {
                            body(KtorSocketConnection(socket))
                        }
                    } finally {
                        LOG.info("Client disconnected from the server")
                    }
                }
                return
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (remainingTimeout <= Duration.ZERO) throw e
                LOG.warn("Retrying ${config.host}:${config.port} in $delayBeforeRetry... (error: ${e.message})")
                // With a 30s budget the waits are 2, 4, 8, 15 and 1 seconds, summing to 30. After
                // that, remainingTimeout is zero and the next failure is thrown.
                val wait = delayBeforeRetry.coerceAtMost(remainingTimeout)
                delay(wait)
                remainingTimeout -= wait
                delayBeforeRetry = (delayBeforeRetry * 2).coerceAtMost(totalTimeout / 2)
            }
        }
    }
}
