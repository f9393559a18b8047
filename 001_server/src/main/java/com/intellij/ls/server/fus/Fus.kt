/*
 * Builds the usage-statistics reporting client for the language server and hands it out as a
 * resource wrapped in a FusLogger. fusLogger chooses the client from the data-sharing level. For
 * any level other than NONE, it calls createClient, which sets product metadata, separate metadata
 * and event directories under fusDir, bundled files loaded from the classpath, and a persistent
 * send queue. The client runs in the resource's coroutine scope and is closed when the resource
 * body ends. The recorder and group constants here are also stamped onto each event by
 * FusEventFactory.
 */
package com.intellij.ls.server.fus

import com.intellij.internal.statistic.eventLog.EventLogConfiguration
import com.intellij.internal.statistic.eventLog.validator.storage.FusComponentProvider
import com.intellij.ls.server.DataSharingLevel
import com.intellij.ls.server.Region
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.application.impl.ApplicationInfoImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.SystemProperties
import com.jetbrains.fus.reporting.FusClient
import com.jetbrains.fus.reporting.RAW_EVENT_TOPIC
import com.jetbrains.fus.reporting.RegionCode
import com.jetbrains.fus.reporting.config
import com.jetbrains.fus.reporting.components
import com.jetbrains.fus.reporting.messageHandler
import com.jetbrains.fus.reporting.fusClient
import com.jetbrains.fus.reporting.recordEnabled
import com.jetbrains.fus.reporting.loggingEnabled
import com.jetbrains.fus.reporting.sendEnabled
import com.jetbrains.fus.reporting.loggerFactory
import com.jetbrains.fus.reporting.httpClient
import com.jetbrains.fus.reporting.jsonSerializer
import com.jetbrains.fus.reporting.fileStorage
import com.jetbrains.fus.reporting.bundledFileStorage
import com.jetbrains.fus.reporting.eventLogFileStorage
import com.jetbrains.fus.reporting.defaults.defaultBusinessLogic
import com.jetbrains.fus.reporting.defaults.dispatcher.SEND_INFORMATION_TOPIC
import com.jetbrains.fus.reporting.jvm.JvmFileStorage
import com.jetbrains.fus.reporting.jvm.JvmHttpClient
import com.jetbrains.fus.reporting.jvm.JvmLoggerFactory
import com.jetbrains.fus.reporting.model.lion4.FusReport
import com.jetbrains.fus.reporting.model.lion4.LogEvent
import fleet.util.async.Resource
import fleet.util.async.resource
import java.nio.file.Files
import java.nio.file.Path
import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlin.time.Duration.Companion.minutes

/**
 * Read once from a JVM system property and false unless set. Besides enabling the log handlers
 * below, FusEventFactory copies it into each event's internal flag.
 */
internal val IS_INTERNAL = SystemProperties.getBooleanProperty("fus.internal.test.mode", false)
internal val LOG = Logger.getInstance(FusLogger::class.java)

/**
 * NONE wraps a disabled logger and never builds a client, so no directories are created. TEST
 * still records and logs events, but with sending switched off and nothing scheduled. Every other
 * level records and sends.
 */
internal fun fusLogger(fusDir: Path, level: DataSharingLevel, region: Region = Region.NOT_SET): Resource<FusLogger> = resource { onSuccess ->
  when (level) {
    DataSharingLevel.NONE -> onSuccess(FusLogger(RawFusLogger.Disabled))
    else -> {
      val sendEnabled = level != DataSharingLevel.TEST
      val client = createClient(this, fusDir, sendEnabled, region)
      try {
        if (sendEnabled) {
          // Metadata updates and periodic sends are scheduled only when sending is enabled, so a
          // TEST client never starts them.
          client.scheduleMetadataUpdate()
          client.scheduleSend()
        }
        onSuccess(FusLogger(
          RawFusLogger.Active(client)
        ))
      }
      finally {
        // Runs after onSuccess returns, and also when scheduling or onSuccess throws, so the
        // client is not left open.
        client.close()
      }
    }
  }
}

internal const val RECORDER_CODE = "ISS"
internal const val RECORDER_VERSION = 1
internal const val GROUP_ID = "lsp"
internal const val GROUP_VERSION = 1
internal const val MACHINE_ID_KEY = "machine_id"

private val SEND_INTERVAL = 10.minutes

/**
 * parentScope ties the client's coroutines to the resource scope passed in by fusLogger.
 */
private fun createClient(scope: CoroutineScope, fusDir: Path, sendingEnabled: Boolean, region: Region): FusClient<LogEvent, FusReport> = fusClient {
  parentScope = scope
  // createDirectories also creates missing parents and does nothing if the directory already
  // exists, so repeated starts reuse the same storage.
  val metadataDir = Files.createDirectories(fusDir.resolve("metadata"))
  val eventsDir = Files.createDirectories(fusDir.resolve("events"))

  config {
    baselineVersion = ApplicationInfoImpl.getShadowInstance().build.baselineVersion
    productName = ApplicationNamesInfo.getInstance().productName
    productCode = ApplicationInfoImpl.getShadowInstance().build.productCode
    recorderCode = RECORDER_CODE
    recorderVersion = RECORDER_VERSION.toString()
    // The salt bytes are stored under the recorder code and Base64-encoded, because the config
    // takes a string.
    anonymizationSalt = EventLogConfiguration.getOrGenerateSaltFromPrefs(RECORDER_CODE).let {
      Base64.getEncoder().encodeToString(it)
    }
    // Only CHINA maps to CN. NOT_SET, the fusLogger default, and any other region fall back to
    // ALL.
    regionCode = when (region) {
      Region.CHINA -> RegionCode.CN
      else -> RegionCode.ALL
    }
    // Joins the two parts with a dot, e.g. major 3 and minor 1 give "3.1".
    productVersion = with(ApplicationInfoImpl.getShadowInstance()) {
      "$majorVersion.$minorVersion"
    }
    enableAsyncEventLogging = true
    recordEnabled { true }
    loggingEnabled { true }
    // Recording and logging are always on, so only this captured flag separates TEST from the
    // sending levels.
    sendEnabled { sendingEnabled }
  }

  components {
    loggerFactory { JvmLoggerFactory() }
    httpClient { JvmHttpClient() }
    jsonSerializer { FusComponentProvider.FusJacksonSerializer() }
    fileStorage {
      JvmFileStorage(metadataDir)
    }
    bundledFileStorage {
      UrlBasedFileStorage(recorderCode = RECORDER_CODE) { path ->
        FusLogger::class.java.classLoader.getResource(path)
      }
    }
    eventLogFileStorage {
      JvmFileStorage(eventsDir)
    }
    defaultBusinessLogic {
      // With RECORDER_CODE "ISS", this gives "iss.event.log".
      systemLogGroupId = "${RECORDER_CODE.lowercase()}.event.log"
      // Values under the machine_id device key, which FusEventFactory fills, are left out of
      // anonymization.
      skipAnonymizationIds = setOf(MACHINE_ID_KEY)
      // Queued events use the persistent queue and are dispatched after SEND_INTERVAL, ten
      // minutes, by default.
      usePersistentQueue = true
      dispatcherDefaultDelay = SEND_INTERVAL
    }
  }

  // Only in internal test mode, these handlers write each raw event and each send result to the
  // log.
  if (IS_INTERNAL) {
    messageHandler(RAW_EVENT_TOPIC) { m ->
      val rawEvent = m.event as LogEvent
      val eventData = m.rawEventData
      val eventId = m.rawEventId
      LOG.info("$RAW_EVENT_TOPIC: $eventId, $eventData, $rawEvent")
    }

    messageHandler(SEND_INFORMATION_TOPIC) { m ->
      LOG.info("$SEND_INFORMATION_TOPIC: ${m.successfulBatches}")
    }

  }
}
