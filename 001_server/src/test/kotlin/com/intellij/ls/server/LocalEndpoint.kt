package com.intellij.ls.server

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue

/**
 * An HTTP server on 127.0.0.1, on a port the system picks, standing in for a server that can't be
 * had (updates feed, error-report tracker): it keeps every request and answers with [respond].
 */
internal class LocalEndpoint(private val respond: (Request) -> Pair<Int, ByteArray>) : AutoCloseable {
  class Request(val method: String, val uri: URI, val headers: Map<String, String>, val body: ByteArray)

  val requests = LinkedBlockingQueue<Request>()

  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
    createContext("/") { exchange ->
      exchange.use {
        // Header names are lowercased and repeated values joined with commas, so a test can look
        // up "content-encoding" whatever case the client sent.
        val request = Request(it.requestMethod, it.requestURI, it.requestHeaders.mapValues { (_, v) -> v.joinToString(",") }.mapKeys { (k, _) -> k.lowercase() }, it.requestBody.readBytes())
        requests.add(request)
        val (status, body) = respond(request)
        // A length of -1 means no response body; 0 would mean a chunked body of any length.
        it.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) it.responseBody.write(body)
      }
    }
    start()
  }

  fun url(path: String): String = "http://127.0.0.1:${server.address.port}$path"

  override fun close() = server.stop(0)
}
