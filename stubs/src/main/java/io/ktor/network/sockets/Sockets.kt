// Working replacement for Ktor's io.ktor.network.sockets TCP sockets, as TcpKt.kt uses them
// (aSocket(selector).tcp().bind/connect, ServerSocket.accept, Socket addresses), over java.nio
// channels. Socket.input/output are the streams an LSP connection reads and writes.
package io.ktor.network.sockets

import io.ktor.network.selector.SelectorManager
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runInterruptible
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel

fun aSocket(selector: SelectorManager): SocketBuilder = SocketBuilder(selector)

/** Runs blocking channel I/O; cancelling the coroutine interrupts it (which closes the channel). */
private suspend fun <T> interruptible(selector: SelectorManager, block: () -> T): T =
  try {
    runInterruptible(selector.dispatcher, block)
  }
  catch (e: ClosedByInterruptException) {
    currentCoroutineContext().ensureActive()
    throw e
  }

class SocketBuilder internal constructor(private val selector: SelectorManager) {
  fun tcp(): TcpSocketBuilder = TcpSocketBuilder(selector)
}

class TcpSocketBuilder internal constructor(private val selector: SelectorManager) {
  /** Listens on [hostname]:[port] (port 0 picks a free one). */
  suspend fun bind(hostname: String = "0.0.0.0", port: Int = 0): ServerSocket = interruptible(selector) {
    val channel = ServerSocketChannel.open()
    try {
      channel.bind(InetSocketAddress(hostname, port))
    }
    catch (e: IOException) {
      channel.close()
      throw e
    }
    selector.register(ServerSocket(channel, selector))
  }

  suspend fun connect(hostname: String, port: Int): Socket = interruptible(selector) {
    val channel = SocketChannel.open()
    try {
      channel.connect(InetSocketAddress(hostname, port))
    }
    catch (e: IOException) {
      channel.close()
      throw e
    }
    selector.register(Socket(channel, selector))
  }
}

class ServerSocket internal constructor(private val channel: ServerSocketChannel, private val selector: SelectorManager) : Closeable {
  val localAddress: SocketAddress get() = channel.localAddress

  /** Waits for the next client; cancelling the wait closes this server socket. */
  suspend fun accept(): Socket = interruptible(selector) {
    // Unlike in Ktor, where a cancelled accept leaves the server socket open, a new bind is needed
    // after one here.
    selector.register(Socket(channel.accept(), selector))
  }

  override fun close() {
    selector.unregister(this)
    channel.close()
  }
}

class Socket internal constructor(private val channel: SocketChannel, private val selector: SelectorManager) : Closeable {
  val remoteAddress: SocketAddress = channel.remoteAddress

  /** Bytes from the peer; reading and writing may run on different threads at the same time. */
  val input: InputStream = object : InputStream() {
    override fun read(): Int {
      val one = ByteArray(1)
      return if (read(one, 0, 1) == -1) -1 else one[0].toInt() and 0xff
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
      if (len == 0) return 0
      var n: Int
      do {
        n = channel.read(ByteBuffer.wrap(b, off, len))
      } while (n == 0)
      return n
    }

    override fun close() = this@Socket.close()
  }

  /** Bytes to the peer. */
  val output: OutputStream = object : OutputStream() {
    override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

    override fun write(b: ByteArray, off: Int, len: Int) {
      val buffer = ByteBuffer.wrap(b, off, len)
      while (buffer.hasRemaining()) channel.write(buffer)
    }

    override fun close() = this@Socket.close()
  }

  override fun close() {
    selector.unregister(this)
    channel.close()
  }
}
