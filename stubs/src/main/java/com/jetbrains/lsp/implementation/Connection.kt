// Working replacement for the LSP library's com.jetbrains.lsp.implementation connection side:
// LspConnection, LspClient, LSP errors (throwLspError) and a JSON-RPC 2.0 endpoint over a pair of
// streams with Content-Length framing: requests both ways, responses, errors, notifications,
// $/cancelRequest and work-done progress cancellation.
package com.jetbrains.lsp.implementation

import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.NotificationType
import com.jetbrains.lsp.protocol.RequestType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration.Companion.seconds

/** A duplex byte channel carrying LSP messages (stdio, a socket, a pipe). */
interface LspConnection : AutoCloseable {
  val input: InputStream
  val output: OutputStream

  /** Closes the underlying transport; unblocks a pending read where the transport allows it. */
  override fun close() {}
}

/** An [LspConnection] over given streams; [onClose] releases them (stdio connections leave it empty). */
class StreamLspConnection(
  override val input: InputStream,
  override val output: OutputStream,
  private val onClose: () -> Unit = {},
) : LspConnection {
  override fun close() = onClose()
}

/** The other end of the connection, as seen by handlers: send it requests and notifications. */
interface LspClient {
  /** Sends a request and suspends until its response; an error response throws [LspException]. */
  suspend fun <P, R, E> request(requestType: RequestType<P, R, E>, params: P): R

  /** Queues a notification; never blocks. */
  fun <P> notify(notificationType: NotificationType<P>, params: P)
}

object ErrorCodes {
  const val ParseError = -32700
  const val InvalidRequest = -32600
  const val MethodNotFound = -32601
  const val InvalidParams = -32602
  const val InternalError = -32603
  const val UnknownErrorCode = -32001
  const val RequestFailed = -32803
  const val ServerCancelled = -32802
  const val RequestCancelled = -32800
}

/** A JSON-RPC error: thrown by handlers to answer with an error, and by [LspClient.request] on one. */
class LspException(
  message: String,
  val code: Int = ErrorCodes.InternalError,
  val data: JsonElement? = null,
  cause: Throwable? = null,
) : RuntimeException(message, cause)

/** Ends the current handler of [requestType] with an error response carrying [data]. */
fun <P, R, E> throwLspError(
  requestType: RequestType<P, R, E>,
  message: String,
  data: E,
  code: Int = ErrorCodes.RequestFailed,
  cause: Throwable? = null,
): Nothing = throw LspException(message, code, encodeOrNull(requestType.errorSerializer, data), cause)

@JvmName("throwLspErrorOf")
fun <P, R, E> RequestType<P, R, E>.throwLspError(
  message: String,
  data: E,
  code: Int = ErrorCodes.RequestFailed,
  cause: Throwable? = null,
): Nothing = throwLspError(this, message, data, code, cause)

private fun <T> encodeOrNull(serializer: KSerializer<T>, value: T): JsonElement? =
  if (value == null || value == Unit) null else LSP.json.encodeToJsonElement(serializer, value)

/** Decodes params/results; an absent value decodes as `{}` for types that are not nullable (e.g. Unit). */
internal fun <T> decodeValue(serializer: KSerializer<T>, element: JsonElement?): T {
  val value = element ?: JsonNull
  return if (value is JsonNull && !serializer.descriptor.isNullable) LSP.json.decodeFromJsonElement(serializer, JsonObject(emptyMap()))
  else LSP.json.decodeFromJsonElement(serializer, value)
}

/**
 * Serves LSP over [connection] until the other side closes it or sends `exit`: incoming requests
 * and notifications go to [handlers] (looked up per message, so they may change over time).
 */
suspend fun serveLsp(
  connection: LspConnection,
  handlers: LspHandlers,
  createCoroutineContext: (LspClient) -> CoroutineContext = { EmptyCoroutineContext },
) {
  withLsp(connection, handlers, createCoroutineContext) { it.awaitClosed() }
}

/**
 * Opens a JSON-RPC endpoint over [connection], runs [body] with the client for the other side and
 * returns its result; the endpoint stops when [body] returns. Requests in [body] fail with
 * [LspException] once the other side closes the connection.
 */
suspend fun <T> withLsp(
  connection: LspConnection,
  handlers: LspHandlers,
  createCoroutineContext: (LspClient) -> CoroutineContext = { EmptyCoroutineContext },
  body: suspend CoroutineScope.(LspEndpoint) -> T,
): T = coroutineScope {
  val endpoint = LspEndpoint(connection, handlers, this, createCoroutineContext)
  endpoint.start()
  try {
    body(endpoint)
  }
  finally {
    endpoint.stop()
  }
}

/** A running JSON-RPC endpoint; it is the [LspClient] for the other side. */
class LspEndpoint internal constructor(
  private val connection: LspConnection,
  private val handlers: LspHandlers,
  parentScope: CoroutineScope,
  createCoroutineContext: (LspClient) -> CoroutineContext,
) : LspClient {
  private val log = Logger.getLogger(LspEndpoint::class.java.name)
  private val job = SupervisorJob(parentScope.coroutineContext.job)
  private val scope = CoroutineScope(parentScope.coroutineContext + job + Dispatchers.Default + CoroutineName("LSP endpoint"))
  private val handlerScope = CoroutineScope(scope.coroutineContext + SupervisorJob(job) + createCoroutineContext(this))
  private val context = LspHandlerContext(this, handlerScope)
  private val outgoing = Channel<JsonObject>(Channel.UNLIMITED)
  private val incoming = Channel<JsonObject>(Channel.UNLIMITED)
  /** Incoming requests and notifications in arrival order: notifications are handled one by one,
   *  requests are started in order and run concurrently. */
  private val ordered = Channel<JsonObject>(Channel.UNLIMITED)
  private val pendingRequests = ConcurrentHashMap<Int, CompletableDeferred<JsonObject>>()
  /** Incoming requests not answered yet; cancelling the entry cancels the request's handler. */
  private val runningRequests = ConcurrentHashMap<JsonElement, CompletableJob>()
  private val cancelledByClient = ConcurrentHashMap<JsonElement, Unit>()
  private val progressJobs = ConcurrentHashMap<String, Job>()
  private val nextId = AtomicInteger()
  private val closed = CompletableDeferred<Unit>()
  private var writerJob: Job? = null

  /** Completes once the other side has closed the connection or sent `exit`. */
  suspend fun awaitClosed() = closed.await()

  internal fun start() {
    Thread({ readLoop() }, "LSP reader").apply { isDaemon = true }.start()
    writerJob = scope.launch(Dispatchers.IO + CoroutineName("LSP writer")) {
      try {
        for (message in outgoing) {
          val bytes = LSP.json.encodeToString(JsonObject.serializer(), message).toByteArray(Charsets.UTF_8)
          connection.output.write("Content-Length: ${bytes.size}\r\n\r\n".toByteArray(Charsets.US_ASCII))
          connection.output.write(bytes)
          connection.output.flush()
        }
      }
      catch (e: java.io.IOException) {
        log.log(Level.FINE, "LSP connection write failed", e)
        markClosed()
      }
    }
    scope.launch(CoroutineName("LSP ordered messages")) {
      for (message in ordered) {
        val id = message["id"]
        if (id != null && id !is JsonNull) startRequest(id, message["method"]!!.jsonPrimitive.content, message["params"])
        else handleNotification(message)
      }
    }
    scope.launch(CoroutineName("LSP dispatcher")) {
      try {
        for (message in incoming) dispatch(message)
      }
      finally {
        markClosed()
      }
    }
  }

  internal suspend fun stop() {
    markClosed()
    handlerScope.cancel()
    outgoing.close()
    // Lets queued responses and notifications reach the other side before the transport closes.
    withContext(kotlinx.coroutines.NonCancellable) { withTimeoutOrNull(5.seconds) { writerJob?.join() } }
    runCatching { connection.close() }
    job.cancel()
  }

  private fun markClosed() {
    if (closed.complete(Unit)) {
      incoming.close()
      ordered.close()
      val failure = LspException("LSP connection is closed", ErrorCodes.InternalError)
      pendingRequests.values.forEach { it.completeExceptionally(failure) }
      pendingRequests.clear()
    }
  }

  // ---- LspClient

  override suspend fun <P, R, E> request(requestType: RequestType<P, R, E>, params: P): R {
    if (closed.isCompleted) throw LspException("LSP connection is closed", ErrorCodes.InternalError)
    val id = nextId.incrementAndGet()
    val response = CompletableDeferred<JsonObject>()
    pendingRequests[id] = response
    send(message(id = JsonPrimitive(id), method = requestType.method, params = encodeOrNull(requestType.paramsSerializer, params)))
    val reply = try {
      response.await()
    }
    catch (e: CancellationException) {
      if (pendingRequests.remove(id) != null) send(message(method = "\$/cancelRequest", params = buildJsonObject { put("id", id) }))
      throw e
    }
    (reply["error"] as? JsonObject)?.let { throw it.toLspException() }
    return decodeValue(requestType.resultSerializer, reply["result"])
  }

  override fun <P> notify(notificationType: NotificationType<P>, params: P) {
    send(message(method = notificationType.method, params = encodeOrNull(notificationType.paramsSerializer, params)))
  }

  /** Runs [job] as the body of progress [token], so that `window/workDoneProgress/cancel` cancels it. */
  internal fun registerProgress(token: String, job: Job) {
    progressJobs[token] = job
    job.invokeOnCompletion { progressJobs.remove(token, job) }
  }

  // ---- incoming

  private fun readLoop() {
    try {
      val input = connection.input
      while (true) {
        val body = readFrame(input) ?: break
        val element = try {
          LSP.json.parseToJsonElement(body)
        }
        catch (e: Exception) {
          send(message(id = JsonNull, error = error(ErrorCodes.ParseError, "Parse error: ${e.message}")))
          continue
        }
        if (element !is JsonObject) {
          send(message(id = JsonNull, error = error(ErrorCodes.InvalidRequest, "Invalid request: not an object")))
          continue
        }
        if (incoming.trySendBlocking(element).isFailure) break
      }
    }
    catch (e: Exception) {
      if (!closed.isCompleted) log.log(Level.FINE, "LSP connection read failed", e)
    }
    finally {
      incoming.close()
    }
  }

  private fun dispatch(message: JsonObject) {
    val method = (message["method"] as? JsonPrimitive)?.contentOrNull
    val id = message["id"]
    when {
      method == null && id != null -> {
        val key = (id as? JsonPrimitive)?.intOrNull ?: return
        pendingRequests.remove(key)?.complete(message)
      }
      method == null -> Unit
      id != null && id !is JsonNull -> {
        // Registered now so that a $/cancelRequest arriving before the start finds it.
        runningRequests[id] = Job()
        ordered.trySend(message)
      }
      method == "\$/cancelRequest" ->
        message["params"]?.jsonObject?.get("id")?.let { id ->
          runningRequests[id]?.let { cancelledByClient[id] = Unit; it.cancel(ClientCancelled()) }
        }
      method == "window/workDoneProgress/cancel" ->
        message["params"]?.jsonObject?.get("token")?.jsonPrimitive?.content?.let { progressJobs[it]?.cancel(ClientCancelled()) }
      else -> ordered.trySend(message)
    }
  }

  private class ClientCancelled : CancellationException("Cancelled by the client")

  private fun startRequest(id: JsonElement, method: String, params: JsonElement?) {
    val token = runningRequests[id]
    if (token == null || token.isCancelled) {
      runningRequests.remove(id)
      cancelledByClient.remove(id)
      send(message(id = id, error = error(ErrorCodes.RequestCancelled, "Request $method was cancelled")))
      return
    }
    // ATOMIC: the body runs even if cancelled at once, so every request gets its response.
    val job = handlerScope.launch(CoroutineName(method), start = kotlinx.coroutines.CoroutineStart.ATOMIC) {
      val reply = try {
        @Suppress("UNCHECKED_CAST")
        val handler = handlers.requestHandler(method) as LspRequestHandler<Any?, Any?, Any?>?
        if (handler == null) {
          if (method == "shutdown") message(id = id, result = JsonNull)
          else message(id = id, error = error(ErrorCodes.MethodNotFound, "Unhandled method $method"))
        }
        else {
          val decoded = try {
            decodeValue(handler.requestType.paramsSerializer, params)
          }
          catch (e: Exception) {
            throw LspException("Invalid params of $method: ${e.message}", ErrorCodes.InvalidParams, cause = e)
          }
          val result = handler(LspCall(context, decoded))
          message(id = id, result = LSP.json.encodeToJsonElement(handler.requestType.resultSerializer, result))
        }
      }
      catch (e: CancellationException) {
        if (cancelledByClient.remove(id) == null) {
          send(message(id = id, error = error(ErrorCodes.ServerCancelled, "Request $method was cancelled by the server")))
          throw e
        }
        message(id = id, error = error(ErrorCodes.RequestCancelled, "Request $method was cancelled"))
      }
      catch (e: LspException) {
        message(id = id, error = error(e.code, e.message ?: "", e.data))
      }
      catch (e: Throwable) {
        log.log(Level.WARNING, "Request $method failed", e)
        message(id = id, error = error(ErrorCodes.InternalError, e.message ?: e.toString(), JsonPrimitive(e.stackTraceToString())))
      }
      finally {
        runningRequests.remove(id, token)
      }
      send(reply)
    }
    token.invokeOnCompletion { if (it != null) job.cancel(ClientCancelled()) }
    job.invokeOnCompletion { token.complete() }
  }

  private suspend fun handleNotification(message: JsonObject) {
    val method = message["method"]!!.jsonPrimitive.content
    try {
      @Suppress("UNCHECKED_CAST")
      val handler = handlers.notificationHandler(method) as LspNotificationHandler<Any?>?
      if (handler != null) {
        val params = decodeValue(handler.notificationType.paramsSerializer, message["params"])
        handler(LspCall(context, params))
      }
      else if (!method.startsWith("\$/")) {
        log.fine("Unhandled notification $method")
      }
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      log.log(Level.WARNING, "Notification $method failed", e)
    }
    if (method == "exit") markClosed()
  }

  // ---- outgoing

  private fun send(message: JsonObject) {
    outgoing.trySend(message)
  }

  private fun message(
    id: JsonElement? = null,
    method: String? = null,
    params: JsonElement? = null,
    result: JsonElement? = null,
    error: JsonObject? = null,
  ): JsonObject = JsonObject(buildMap {
    put("jsonrpc", JsonPrimitive("2.0"))
    if (id != null) put("id", id)
    if (method != null) put("method", JsonPrimitive(method))
    if (params != null) put("params", params)
    if (error != null) put("error", error) else if (method == null) put("result", result ?: JsonNull)
  })

  private fun error(code: Int, message: String, data: JsonElement? = null): JsonObject = JsonObject(buildMap {
    put("code", JsonPrimitive(code))
    put("message", JsonPrimitive(message))
    if (data != null) put("data", data)
  })

  private fun JsonObject.toLspException(): LspException = LspException(
    (this["message"] as? JsonPrimitive)?.contentOrNull ?: "LSP error",
    (this["code"] as? JsonPrimitive)?.intOrNull ?: ErrorCodes.UnknownErrorCode,
    this["data"],
  )
}

/** Reads one `Content-Length` framed message; null at the end of the stream. */
internal fun readFrame(input: InputStream): String? {
  var contentLength = -1
  while (true) {
    val line = readHeaderLine(input) ?: return null
    if (line.isEmpty()) {
      if (contentLength >= 0) break else continue
    }
    val colon = line.indexOf(':')
    if (colon > 0 && line.substring(0, colon).trim().equals("Content-Length", ignoreCase = true)) {
      contentLength = line.substring(colon + 1).trim().toInt()
    }
  }
  val body = input.readNBytes(contentLength)
  if (body.size < contentLength) throw EOFException("Stream ended inside a message")
  return String(body, Charsets.UTF_8)
}

private fun readHeaderLine(input: InputStream): String? {
  val buffer = ByteArrayOutputStream()
  while (true) {
    val b = input.read()
    if (b == -1) return if (buffer.size() == 0) null else throw EOFException("Stream ended inside a header")
    if (b == '\n'.code) break
    buffer.write(b)
  }
  return buffer.toString(Charsets.US_ASCII).removeSuffix("\r")
}
