/*
 * Sets the error-report endpoint property to a local HTTP endpoint, installs the server logger
 * with the Diogen reporter of one data-sharing level, logs one error and decodes the report that
 * was posted. reportOf follows this whole path: property, reporter, logger, the error logged
 * inside the reporter's resource, then the endpoint's recorded request gunzipped and split into
 * form fields. restore clears the property and reinstalls the logger without a reporter after each
 * test, so errors logged later post nothing.
 */
package com.intellij.ls.server.diagnostic

import com.intellij.ls.server.DataSharingLevel
import com.intellij.ls.server.LocalEndpoint
import com.intellij.ls.server.logging.initServerLogger
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.ExceptionWithAttachments
import com.intellij.openapi.diagnostic.LogLevel
import com.intellij.openapi.diagnostic.Logger
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/**
 * Error reports as the program makes them: an error logged through the server logger goes to the
 * Diogen reporter of the data-sharing level, which posts it to the endpoint set through
 * `ea.diagnostic.endpoint` (here a server on 127.0.0.1).
 */
@Timeout(30)
class DiogenReportTest {
  /**
   * The error carries one attachment, so the tests can see the attachment sent at FULL and dropped
   * at ANONYMOUS. Its value is compared as the same string.
   */
  private class AnalysisFailure(message: String) : RuntimeException(message), ExceptionWithAttachments {
    override fun getAttachments(): Array<Attachment> = arrayOf(Attachment("analysis.log", "bG9nIGxpbmU="))
  }

  @AfterEach
  fun restore() {
    System.clearProperty("ea.diagnostic.endpoint")
    initServerLogger(writeToStdout = false, LogLevel.INFO, fileLoggerConfiguration = null)
  }

  /** Logs one error on [level] and returns the form fields of the report the endpoint received. */
  private fun reportOf(level: DataSharingLevel, error: Throwable): Map<String, List<String>> =
    LocalEndpoint { 200 to "SCR-1".toByteArray() }.use { endpoint ->
      System.setProperty("ea.diagnostic.endpoint", endpoint.url("/trackerRpc/idea/createScr"))
      val reporter = diogenReporter(level)
      initServerLogger(writeToStdout = false, LogLevel.INFO, fileLoggerConfiguration = null, diogenReporter = reporter)
      // Leaving the resource flushes the reports still queued.
      runBlocking { reporter.asResource().use { Logger.getInstance("test.analysis").error("analysis failed", error) } }
      // poll waits up to 10 seconds and returns null if nothing arrived, which assertNotNull turns
      // into a failure.
      val request = assertNotNull(endpoint.requests.poll(10, TimeUnit.SECONDS), "no report was posted")
      assertEquals("POST", request.method)
      assertEquals("gzip", request.headers["content-encoding"])
      val form = String(GZIPInputStream(request.body.inputStream()).readBytes())
      // Each pair is split on its first '=' only, and groupBy keeps repeated names, so a=1&a=2
      // gives a -> [1, 2]. That is why each field is checked as a list.
      form.split('&').map { it.split('=', limit = 2) }
        .groupBy({ URLDecoder.decode(it[0], Charsets.UTF_8) }, { URLDecoder.decode(it[1], Charsets.UTF_8) })
    }

  @Test
  fun `a report carries the error, its attachments and the product's attributes`() {
    val report = reportOf(DataSharingLevel.FULL, AnalysisFailure("index is broken"))
    assertEquals(listOf("index is broken"), report["error.message"])
    val trace = report.getValue("error.stacktrace").single()
    // The first trace line is the class name, a colon and the message, as Throwable.toString gives
    // it.
    assertTrue(trace.startsWith(AnalysisFailure::class.java.name + ": index is broken"), trace)
    assertTrue("DiogenReportTest" in trace, trace)
    assertEquals(listOf("analysis.log"), report["attachment.name"])
    assertEquals(listOf("bG9nIGxpbmU="), report["attachment.value"])
    assertEquals(listOf("language-server"), report["report.automatic.source"])
    assertEquals(listOf("LS"), report["app.product.code"])
    assertEquals(listOf(System.getProperty("java.runtime.version")), report["java.version"])
    // A FULL report has no redaction flag at all.
    assertNull(report["error.redacted"])
  }

  @Test
  fun `an anonymous report keeps the trace's frames but no message or attachment`() {
    val report = reportOf(DataSharingLevel.ANONYMOUS, AnalysisFailure("secret path /home/user"))
    assertEquals(listOf("true"), report["error.redacted"])
    assertNull(report["error.message"])
    assertNull(report["attachment.name"])
    val trace = report.getValue("error.stacktrace").single()
    // With the message removed, the class name is followed directly by the first frame line.
    assertTrue(trace.startsWith(AnalysisFailure::class.java.name + "\n\tat "), trace)
    assertFalse("secret" in trace, trace)
  }
}
