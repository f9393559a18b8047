/*
 * Turns server-start and build-import facts into usage-statistics events and hands them to a
 * RawFusLogger. Unknown client names and build tools are reported as the shared "other" value.
 */
package com.intellij.ls.server.fus

import com.jetbrains.lsp.protocol.ClientInfo

class FusLogger(val delegate: RawFusLogger) {
  fun logServerCreated(clientInfo: ClientInfo?) {
    // Returns before any event is built when statistics are disabled.
    if (delegate == RawFusLogger.Disabled) return

    val clientName = clientInfo?.name
    // A null client info, a null name or an unlisted name all become "other".
    val clientNameValue = clientName?.let { clientNames[it] } ?: OTHER

    val event = FusEventFactory.buildEvent(
      eventId = SERVER_CREATED_EVENT_ID,
      fieldName = CLIENT_NAME_FIELD,
      fieldValue = clientNameValue,
    )
    delegate.log(event)
  }

  fun logBuildToolUsed(importerId: String) {
    if (delegate == RawFusLogger.Disabled) return

    val value = if (importerId in knownBuildTools) importerId else OTHER
    val event = FusEventFactory.buildEvent(
      eventId = BUILD_TOOL_USED_EVENT_ID,
      fieldName = BUILD_TOOL_FIELD,
      fieldValue = value,
    )
    delegate.log(event)
  }
}
