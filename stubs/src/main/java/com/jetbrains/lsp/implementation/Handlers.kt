// Working replacement for the LSP library's com.jetbrains.lsp.implementation handler API: the
// context handlers run in, request/notification handlers, the LspHandlers lookup and its
// lspHandlers { request(...) {...}; notification(...) {...} } builder.
package com.jetbrains.lsp.implementation

import com.jetbrains.lsp.protocol.NotificationType
import com.jetbrains.lsp.protocol.RequestType
import kotlinx.coroutines.CoroutineScope

/** What a handler runs with: the client on the other end and a scope living as long as the connection. */
class LspHandlerContext(val client: LspClient, val scope: CoroutineScope)

/** A scope bound to the connection's lifetime, for work that outlives the current request. */
val LspHandlerContext.lspScope: CoroutineScope get() = scope

/** The client on the other end of the connection the current handler serves. */
val LspHandlerContext.lspClient: LspClient get() = client

/** Same as [lspClient]. */
@JvmName("lspClientOf")
fun LspHandlerContext.getLspClient(): LspClient = client

/** One incoming request or notification: its decoded [params] and the [context] to handle it in. */
class LspCall<P>(val context: LspHandlerContext, val params: P)

fun interface RequestHandler<P, R> {
  suspend fun handle(call: LspCall<P>): R
}

fun interface NotificationHandler<P> {
  suspend fun handle(call: LspCall<P>)
}

/**
 * A handler for requests of [requestType]. The constructor takes projected types so that a
 * handler rebuilt from a star-projected one (same type, wrapped handler) type-checks.
 */
@Suppress("UNCHECKED_CAST")
class LspRequestHandler<E, P, R>(
  requestType: RequestType<out P, out R, out E>,
  handler: RequestHandler<out P, out R>,
) {
  val requestType: RequestType<P, R, E> = requestType as RequestType<P, R, E>
  val handler: RequestHandler<P, R> = handler as RequestHandler<P, R>

  suspend operator fun invoke(call: LspCall<P>): R = handler.handle(call)
}

@Suppress("UNCHECKED_CAST")
class LspNotificationHandler<P>(
  notificationType: NotificationType<out P>,
  handler: NotificationHandler<out P>,
) {
  val notificationType: NotificationType<P> = notificationType as NotificationType<P>
  val handler: NotificationHandler<P> = handler as NotificationHandler<P>

  suspend operator fun invoke(call: LspCall<P>) = handler.handle(call)
}

/** Looks up the handler for an incoming method name; asked once per incoming message. */
interface LspHandlers {
  fun requestHandler(requestTypeName: String): LspRequestHandler<*, *, *>?
  fun notificationHandler(notificationTypeName: String): LspNotificationHandler<*>?

  companion object {
    val EMPTY: LspHandlers = lspHandlers { }
  }
}

/** Handlers of [this] first, then those of [other]. */
operator fun LspHandlers.plus(other: LspHandlers): LspHandlers {
  val first = this
  return object : LspHandlers {
    override fun requestHandler(requestTypeName: String) =
      first.requestHandler(requestTypeName) ?: other.requestHandler(requestTypeName)

    override fun notificationHandler(notificationTypeName: String) =
      first.notificationHandler(notificationTypeName) ?: other.notificationHandler(notificationTypeName)
  }
}

/** A server: something that answers LSP messages through its handlers. */
interface LspServer

class LspHandlersBuilder {
  private val requests = LinkedHashMap<String, LspRequestHandler<*, *, *>>()
  private val notifications = LinkedHashMap<String, LspNotificationHandler<*>>()

  /** Registers [handler] for [requestType]; a later registration of the same method replaces it. */
  fun <P, R, E> request(requestType: RequestType<P, R, E>, handler: suspend LspHandlerContext.(P) -> R) {
    requests[requestType.method] = LspRequestHandler<E, P, R>(requestType, RequestHandler { call -> call.context.handler(call.params) })
  }

  fun <P> notification(notificationType: NotificationType<P>, handler: suspend LspHandlerContext.(P) -> Unit) {
    notifications[notificationType.method] =
      LspNotificationHandler<P>(notificationType, NotificationHandler { call -> call.context.handler(call.params) })
  }

  fun build(): LspHandlers {
    val requests = LinkedHashMap(requests)
    val notifications = LinkedHashMap(notifications)
    return object : LspHandlers {
      override fun requestHandler(requestTypeName: String) = requests[requestTypeName]
      override fun notificationHandler(notificationTypeName: String) = notifications[notificationTypeName]
    }
  }
}

fun lspHandlers(builder: LspHandlersBuilder.() -> Unit): LspHandlers = LspHandlersBuilder().apply(builder).build()
