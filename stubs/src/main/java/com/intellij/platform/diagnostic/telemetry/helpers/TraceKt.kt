// Stand-in for the IntelliJ Platform's com.intellij.platform.diagnostic.telemetry.helpers.use: runs code in a started span and ends it.
@file:JvmName("TraceKt")
package com.intellij.platform.diagnostic.telemetry.helpers

import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.SpanBuilder

inline fun <T> SpanBuilder.use(operation: (Span) -> T): T {
  val span = startSpan()
  // Errors pass without being recorded; the platform's records them and marks the span failed.
  try {
    return operation(span)
  }
  finally {
    span.end()
  }
}
