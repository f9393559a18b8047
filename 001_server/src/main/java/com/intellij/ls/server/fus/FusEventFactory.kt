/*
 * Builds single-field LogEvent records for the "lsp" group. It uses values computed once when the
 * object is first used: a random session id, the machine id, a bucket and a counter. Each call
 * stamps the current time and takes the next counter value as the system event id.
 */
package com.intellij.ls.server.fus

import com.intellij.internal.statistic.eventLog.fus.MachineIdManager
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.application.impl.ApplicationInfoImpl
import com.intellij.openapi.util.BuildNumber
import com.jetbrains.fus.reporting.model.lion4.FusRecorder
import com.jetbrains.fus.reporting.model.lion4.LogEvent
import com.jetbrains.fus.reporting.model.lion4.LogEventAction
import com.jetbrains.fus.reporting.model.lion4.LogEventGroup
import com.jetbrains.fus.reporting.model.lion4.LogEventSystemData
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

object FusEventFactory {
  /**
   * Generated once per process, so every event from one run shares the same session.
   */
  private val sessionId = UUID.randomUUID().toString()

  /**
   * Starts at 0 and increases by one per built event. This gives a thread-safe ordering within the
   * session.
   */
  private val systemEventId = AtomicLong()
  /**
   * Falls back to "undefined" when no id is available, so the devices map always has a value.
   */
  private val machineId = MachineIdManager.getAnonymizedMachineId("JetBrainsFUS") ?: "undefined"
  /**
   * mod, unlike %, keeps the result in 0..255 for negative hash codes, e.g. -1.mod(256) is 255.
   */
  private val bucket = machineId.hashCode().mod(256)


  /**
   * If toMap returns null, the system data falls back to an empty map before bundle_type is added.
   */
  fun buildEvent(eventId: String, fieldName: String, fieldValue: String): LogEvent = LogEvent(
    recorder = FusRecorder(RECORDER_CODE, RECORDER_VERSION),
    productCode = ApplicationInfoImpl.getShadowInstance().build.productCode,
    devices = mapOf(MACHINE_ID_KEY to machineId),
    internal = IS_INTERNAL,
    eventTime = System.currentTimeMillis(),
    product = BuildNumber.currentVersion().asStringWithoutProductCodeAndSnapshot(),
    session = sessionId,
    group = LogEventGroup(GROUP_ID, GROUP_VERSION, false),
    bucket = bucket,
    event = LogEventAction(eventId, mutableMapOf(fieldName to fieldValue)),
    system = (LogEventSystemData(systemEventId.getAndIncrement().toString()).toMap() ?: emptyMap())
        + mapOf("bundle_type" to ApplicationNamesInfo.getInstance().productName)
  )
}
