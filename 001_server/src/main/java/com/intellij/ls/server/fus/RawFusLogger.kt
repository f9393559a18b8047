/*
 * Either drops events or queues them on a FusClient; FusLogger checks for Disabled so it can skip
 * building events.
 */
package com.intellij.ls.server.fus

import com.jetbrains.fus.reporting.FusClient
import com.jetbrains.fus.reporting.model.lion4.FusReport
import com.jetbrains.fus.reporting.model.lion4.LogEvent

sealed interface RawFusLogger {
  object Disabled : RawFusLogger {
    override fun log(event: LogEvent) {}
  }

  class Active(private val client: FusClient<LogEvent, FusReport>) : RawFusLogger {
    override fun log(event: LogEvent) {
      client.queueEvent(event)
    }
  }

  fun log(event: LogEvent)
}
