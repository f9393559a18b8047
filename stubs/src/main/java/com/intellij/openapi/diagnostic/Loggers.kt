// Stand-in for the IntelliJ Platform's com.intellij.openapi.diagnostic.Loggers: the logger of a class.
@file:JvmName("LoggersKt")
package com.intellij.openapi.diagnostic

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

inline fun Logger.trace(lazyMessage: () -> String) {
  if (isTraceEnabled) trace(lazyMessage())
}
