// Stand-in for the IntelliJ Platform's com.intellij.util.io ByteBuffer.toByteArray extension: the remaining bytes of a buffer.
@file:JvmName("ByteBuffersKt")
package com.intellij.util.io

import java.nio.ByteBuffer

fun ByteBuffer.toByteArray(): ByteArray {
  val bytes = ByteArray(remaining())
  duplicate().get(bytes)
  return bytes
}
