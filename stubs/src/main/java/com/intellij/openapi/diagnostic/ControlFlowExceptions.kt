// Stand-in for the IntelliJ Platform's com.intellij.openapi.diagnostic.rethrowControlFlowException: rethrows cancellations.
@file:JvmName("ControlFlowExceptionsKt")
package com.intellij.openapi.diagnostic

fun rethrowControlFlowException(e: Throwable) {
  if (Logger.shouldRethrow(e)) throw e
}

@JvmName("rethrowControlFlowExceptionOf")
fun Throwable.rethrowControlFlowException() = rethrowControlFlowException(this)
