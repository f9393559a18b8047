// Stand-in for the IntelliJ Platform's com.intellij.platform.diagnostic.telemetry.TelemetryManager: hands out OpenTelemetry tracers.
package com.intellij.platform.diagnostic.telemetry

import io.opentelemetry.api.GlobalOpenTelemetry
import io.opentelemetry.api.trace.Tracer

interface TelemetryManager {
  companion object {
    fun getTracer(scope: Scope): Tracer = GlobalOpenTelemetry.getTracer(scope.name)
  }
}
