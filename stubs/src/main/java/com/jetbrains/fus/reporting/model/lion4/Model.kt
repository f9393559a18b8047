// Working replacement for the usage-statistics library's com.jetbrains.fus.reporting.model.lion4
// event model: recorded events, their group/action/system parts and the report sent in a batch.
package com.jetbrains.fus.reporting.model.lion4

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

data class FusRecorder(val code: String, val version: Int)

data class LogEventGroup(val id: String, val version: Int, val state: Boolean = false)

data class LogEventAction(val id: String, val data: MutableMap<String, Any?> = mutableMapOf(), val state: Boolean = false, var count: Int = 1)

/** System fields of an event: its id within the session. */
data class LogEventSystemData(val eventId: String) {
  fun toMap(): Map<String, String>? = mapOf("system_event_id" to eventId)
}

data class LogEvent(
  val recorder: FusRecorder,
  val productCode: String,
  val devices: Map<String, String>,
  val internal: Boolean,
  val eventTime: Long,
  val product: String,
  val session: String,
  val group: LogEventGroup,
  val bucket: Int,
  val event: LogEventAction,
  val system: Map<String, String> = emptyMap(),
) {
  fun toJson(): JsonObject = JsonObject(mapOf(
    "recorder" to JsonObject(mapOf("code" to JsonPrimitive(recorder.code), "version" to JsonPrimitive(recorder.version))),
    "product_code" to JsonPrimitive(productCode),
    "devices" to JsonObject(devices.mapValues { JsonPrimitive(it.value) }),
    "internal" to JsonPrimitive(internal),
    "time" to JsonPrimitive(eventTime),
    "product" to JsonPrimitive(product),
    "session" to JsonPrimitive(session),
    "group" to JsonObject(mapOf("id" to JsonPrimitive(group.id), "version" to JsonPrimitive(group.version), "state" to JsonPrimitive(group.state))),
    "bucket" to JsonPrimitive(bucket),
    "event" to JsonObject(mapOf(
      "id" to JsonPrimitive(event.id), "state" to JsonPrimitive(event.state), "count" to JsonPrimitive(event.count),
      "data" to JsonObject(event.data.mapValues { it.value.toJsonValue() }),
    )),
    "system" to JsonObject(system.mapValues { JsonPrimitive(it.value) }),
  ))

  companion object {
    fun fromJson(json: JsonObject): LogEvent {
      val recorder = json["recorder"]!!.jsonObject
      val group = json["group"]!!.jsonObject
      val event = json["event"]!!.jsonObject
      return LogEvent(
        recorder = FusRecorder(recorder["code"]!!.jsonPrimitive.content, recorder["version"]!!.jsonPrimitive.int),
        productCode = json["product_code"]!!.jsonPrimitive.content,
        devices = json["devices"]!!.jsonObject.mapValues { it.value.jsonPrimitive.content },
        internal = json["internal"]!!.jsonPrimitive.boolean,
        eventTime = json["time"]!!.jsonPrimitive.long,
        product = json["product"]!!.jsonPrimitive.content,
        session = json["session"]!!.jsonPrimitive.content,
        group = LogEventGroup(group["id"]!!.jsonPrimitive.content, group["version"]!!.jsonPrimitive.int, group["state"]!!.jsonPrimitive.boolean),
        bucket = json["bucket"]!!.jsonPrimitive.int,
        event = LogEventAction(
          event["id"]!!.jsonPrimitive.content,
          event["data"]!!.jsonObject.mapValuesTo(mutableMapOf()) { it.value.fromJsonValue() },
          event["state"]!!.jsonPrimitive.boolean,
          event["count"]!!.jsonPrimitive.int,
        ),
        system = json["system"]!!.jsonObject.mapValues { it.value.jsonPrimitive.content },
      )
    }
  }
}

/** One batch of events as sent to the statistics server. */
data class FusReport(val recorder: FusRecorder, val product: String, val productCode: String, val internal: Boolean, val events: List<LogEvent>) {
  fun toJson(): JsonObject = JsonObject(mapOf(
    "recorder" to JsonPrimitive(recorder.code),
    "product" to JsonPrimitive(product),
    "product_code" to JsonPrimitive(productCode),
    "internal" to JsonPrimitive(internal),
    "records" to JsonArray(events.map { it.toJson() }),
  ))
}

private fun Any?.toJsonValue(): JsonElement = when (this) {
  null -> JsonNull
  is JsonElement -> this
  is Boolean -> JsonPrimitive(this)
  is Number -> JsonPrimitive(this)
  is Map<*, *> -> JsonObject(entries.associate { it.key.toString() to it.value.toJsonValue() })
  is Iterable<*> -> JsonArray(map { it.toJsonValue() })
  else -> JsonPrimitive(toString())
}

private fun JsonElement.fromJsonValue(): Any? = when (this) {
  is JsonNull -> null
  is JsonPrimitive -> if (isString) content else booleanOrNull ?: content.toLongOrNull() ?: content.toDoubleOrNull()
  else -> this
}
