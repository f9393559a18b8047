// Working replacement for the usage-statistics library's com.jetbrains.fus.reporting client: the
// fusClient { config { } components { } messageHandler(topic) { } } builder and a FusClient that
// records events as JSON lines in the event-log storage (a folder) and uploads them in batches
// only to the URL configured (config uploadUrl, else system property fus.upload.url).
package com.jetbrains.fus.reporting

import com.jetbrains.fus.reporting.jvm.JvmHttpClient
import com.jetbrains.fus.reporting.jvm.JvmLoggerFactory
import com.jetbrains.fus.reporting.model.lion4.FusReport
import com.jetbrains.fus.reporting.model.lion4.LogEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

const val UPLOAD_URL_PROPERTY: String = "fus.upload.url"
const val METADATA_URL_PROPERTY: String = "fus.metadata.url"

enum class RegionCode { ALL, CN }

/** A kind of message the client publishes to handlers registered with [messageHandler]. */
class Topic<M>(val name: String) {
  override fun toString(): String = name
}

/** Published for every recorded event. */
class RawEventMessage(val event: Any, val rawEventId: String, val rawEventData: Map<String, Any?>)

val RAW_EVENT_TOPIC: Topic<RawEventMessage> = Topic("fus.raw.event")

/** Published after each send attempt. */
class SendInformationMessage(val successfulBatches: Int)

class FusConfigBuilder internal constructor() {
  var baselineVersion: Int = 0
  var productName: String = ""
  var productCode: String = ""
  var recorderCode: String = "FUS"
  var recorderVersion: String = "1"
  var anonymizationSalt: String = ""
  var regionCode: RegionCode = RegionCode.ALL
  var productVersion: String = ""
  var enableAsyncEventLogging: Boolean = false
  var uploadUrl: String? = System.getProperty(UPLOAD_URL_PROPERTY)
  var metadataUrl: String? = System.getProperty(METADATA_URL_PROPERTY)
  internal var recordEnabled: () -> Boolean = { true }
  internal var loggingEnabled: () -> Boolean = { false }
  internal var sendEnabled: () -> Boolean = { false }
}

fun FusConfigBuilder.recordEnabled(enabled: () -> Boolean) {
  recordEnabled = enabled
}

fun FusConfigBuilder.loggingEnabled(enabled: () -> Boolean) {
  loggingEnabled = enabled
}

fun FusConfigBuilder.sendEnabled(enabled: () -> Boolean) {
  sendEnabled = enabled
}

/** How events are anonymized, batched and dispatched; see `defaults.defaultBusinessLogic`. */
class BusinessLogicSettings {
  var systemLogGroupId: String = "event.log"
  var skipAnonymizationIds: Set<String> = emptySet()
  var usePersistentQueue: Boolean = true
  var dispatcherDefaultDelay: Duration = 10.minutes
}

class FusComponentsBuilder internal constructor() {
  internal var loggerFactory: () -> LoggerFactory = { JvmLoggerFactory() }
  internal var httpClient: () -> HttpClient = { JvmHttpClient() }
  internal var jsonSerializer: () -> JsonSerializer = { object : JsonSerializer {} }
  internal var fileStorage: (() -> FileStorage)? = null
  internal var bundledFileStorage: (() -> FileStorage)? = null
  internal var eventLogFileStorage: (() -> FileStorage)? = null
  var businessLogic: BusinessLogicSettings = BusinessLogicSettings()
}

fun FusComponentsBuilder.loggerFactory(factory: () -> LoggerFactory) { loggerFactory = factory }
fun FusComponentsBuilder.httpClient(factory: () -> HttpClient) { httpClient = factory }
fun FusComponentsBuilder.jsonSerializer(factory: () -> JsonSerializer) { jsonSerializer = factory }
/** Where metadata (downloaded event schemes) is kept. */
fun FusComponentsBuilder.fileStorage(factory: () -> FileStorage) { fileStorage = factory }
/** Read-only metadata shipped with the product. */
fun FusComponentsBuilder.bundledFileStorage(factory: () -> FileStorage) { bundledFileStorage = factory }
/** Where recorded events are written. */
fun FusComponentsBuilder.eventLogFileStorage(factory: () -> FileStorage) { eventLogFileStorage = factory }

class FusClientBuilder internal constructor() {
  var parentScope: CoroutineScope? = null
  internal val config = FusConfigBuilder()
  internal val components = FusComponentsBuilder()
  internal val handlers = CopyOnWriteArrayList<Pair<Topic<*>, (Any) -> Unit>>()
}

fun FusClientBuilder.config(block: FusConfigBuilder.() -> Unit) = config.block()

fun FusClientBuilder.components(block: FusComponentsBuilder.() -> Unit) = components.block()

@Suppress("UNCHECKED_CAST")
fun <M> FusClientBuilder.messageHandler(topic: Topic<M>, handler: (M) -> Unit) {
  handlers += topic to { message: Any -> handler(message as M) }
}

fun fusClient(block: FusClientBuilder.() -> Unit): FusClient<LogEvent, FusReport> {
  val builder = FusClientBuilder().apply(block)
  val scope = builder.parentScope ?: CoroutineScope(Dispatchers.IO)
  val components = builder.components
  return FusClient(
    scope, builder.config, components.businessLogic,
    eventLog = requireNotNull(components.eventLogFileStorage) { "eventLogFileStorage is required" }(),
    metadata = components.fileStorage?.invoke(),
    http = components.httpClient(),
    serializer = components.jsonSerializer(),
    logger = components.loggerFactory().getLogger("com.jetbrains.fus.reporting"),
    handlers = builder.handlers.toList(),
  )
}

/** Records events of type [E] and sends them as reports of type [R]. */
class FusClient<E : Any, R : Any> internal constructor(
  private val scope: CoroutineScope,
  private val config: FusConfigBuilder,
  private val logic: BusinessLogicSettings,
  private val eventLog: FileStorage,
  private val metadata: FileStorage?,
  private val http: HttpClient,
  private val serializer: JsonSerializer,
  private val logger: ReportingLogger,
  private val handlers: List<Pair<Topic<*>, (Any) -> Unit>>,
) : AutoCloseable {
  private val lock = Any()
  private val jobs = mutableListOf<Job>()
  private val writer: ExecutorService? = if (!config.enableAsyncEventLogging) null else
    Executors.newSingleThreadExecutor { Thread(it, "FUS event writer").apply { isDaemon = true } }

  /** Records [event] (asynchronously when `enableAsyncEventLogging`) if recording is enabled. */
  fun queueEvent(event: E) {
    val logEvent = event as LogEvent
    if (!config.recordEnabled()) return
    val writer = writer
    if (writer != null && runCatching { writer.execute { record(logEvent) } }.isSuccess) return
    record(logEvent)
  }

  /** Periodically downloads metadata from the configured metadata URL, if any, into the metadata storage. */
  fun scheduleMetadataUpdate() {
    val url = config.metadataUrl ?: return
    val storage = metadata ?: return
    jobs += scope.launch(Dispatchers.IO) {
      while (isActive) {
        runCatching { http.get(url)?.let { storage.write("${config.recorderCode}/metadata.json", it) } }
          .onFailure { logger.warn("Statistics metadata update from $url failed", it) }
        delay(6.hours)
      }
    }
  }

  /** Sends recorded events every `dispatcherDefaultDelay` while sending is enabled. */
  fun scheduleSend() {
    jobs += scope.launch(Dispatchers.IO) {
      while (isActive) {
        delay(logic.dispatcherDefaultDelay)
        sendNow()
      }
    }
  }

  /**
   * Uploads recorded events in batches to the configured upload URL; sent events leave the event
   * log, failed batches stay for the next attempt (or are dropped without a persistent queue).
   */
  fun sendNow(): SendInformationMessage {
    val url = config.uploadUrl
    if (!config.sendEnabled() || url.isNullOrBlank()) return SendInformationMessage(0)
    val batches = synchronized(lock) {
      val files = eventLog.list("").filter { it.endsWith(".log") }
      files.map { name -> name to (eventLog.read(name) ?: ByteArray(0)) }.also { files.forEach(eventLog::delete) }
    }
    var ok = 0
    for ((name, content) in batches) {
      val events = String(content, Charsets.UTF_8).lineSequence().filter { it.isNotBlank() }
        .mapNotNull { runCatching { LogEvent.fromJson(Json.parseToJsonElement(it) as JsonObject) }.getOrNull() }.toList()
      for (chunk in events.chunked(MAX_EVENTS_PER_BATCH)) {
        val first = chunk.first()
        val report = FusReport(first.recorder, first.product, first.productCode, first.internal, chunk)
        val status = runCatching { http.post(url, serializer.serialize(report.toJson()).toByteArray(), "application/json") }
          .onFailure { logger.warn("Statistics upload to $url failed", it) }.getOrNull()
        if (status != null && status in 200..299) ok++
        else {
          if (logic.usePersistentQueue) synchronized(lock) {
            eventLog.openFileHandle(if (name.startsWith("retry-")) name else "retry-$name", FileStorageMode.APPEND).use { h ->
              h.write(chunk.joinToString("") { serializer.serialize(it.toJson()) + "\n" }.toByteArray())
            }
          }
        }
      }
    }
    return SendInformationMessage(ok).also { publish(SEND_INFORMATION, it) }
  }

  /** Stops scheduled work and writes the events still queued. */
  override fun close() {
    jobs.forEach { it.cancel() }
    writer?.shutdown()
    writer?.awaitTermination(10, TimeUnit.SECONDS)
  }

  private fun record(event: LogEvent) {
    val anonymized = event.copy(devices = event.devices.mapValues { (key, value) ->
      if (key in logic.skipAnonymizationIds) value else anonymize(value)
    })
    val line = serializer.serialize(anonymized.toJson()) + "\n"
    try {
      synchronized(lock) {
        eventLog.openFileHandle("${config.recorderCode.lowercase()}-events.log", FileStorageMode.APPEND).use { it.write(line.toByteArray()) }
      }
    }
    catch (e: Exception) {
      logger.warn("Failed to record a statistics event", e)
      return
    }
    if (config.loggingEnabled()) logger.debug("${event.group.id}.${event.event.id}: ${event.event.data}")
    publish(RAW_EVENT_TOPIC, RawEventMessage(anonymized, "${event.group.id}.${event.event.id}", anonymized.event.data))
  }

  private fun anonymize(value: String): String =
    MessageDigest.getInstance("SHA-256").digest((config.anonymizationSalt + value).toByteArray())
      .joinToString("") { "%02x".format(it) }

  private fun publish(topic: Topic<*>, message: Any) {
    handlers.filter { it.first === topic }.forEach { runCatching { it.second(message) } }
  }

  internal companion object {
    val SEND_INFORMATION: Topic<SendInformationMessage> = Topic("fus.send.information")

    /** Events per uploaded report. */
    private const val MAX_EVENTS_PER_BATCH = 500
  }
}
