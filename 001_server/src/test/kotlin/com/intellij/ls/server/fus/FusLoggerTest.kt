/*
 * Writes one session of usage events through fusLogger into a temporary statistics folder, then
 * reads back the JSON lines from its events subfolder. logSession logs the server's creation and
 * two build-tool names, and use closes the logger before the test reads any file.
 */
package com.intellij.ls.server.fus

import com.intellij.ls.server.DataSharingLevel
import com.jetbrains.lsp.protocol.ClientInfo
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.readLines
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** Usage statistics as the program records them: through `fusLogger` on the statistics folder. */
@Timeout(30)
class FusLoggerTest {
  @TempDir
  lateinit var systemDir: Path

  private fun logSession(level: DataSharingLevel) = runBlocking {
    fusLogger(systemDir.resolve("fus"), level).use { fus ->
      fus.logServerCreated(ClientInfo("Visual Studio Code", "1.95"))
      fus.logBuildToolUsed("gradle")
      // The same name in different case: the expected events map the first to gradle and this one
      // to other.
      fus.logBuildToolUsed("Gradle")
    }
  }

  @Test
  fun `events land in the statistics folder with their mapped values`() {
    logSession(DataSharingLevel.TEST)
    // Each file in the events folder holds one JSON event per line, and the lines of all files are
    // joined into one list.
    val events = systemDir.resolve("fus/events").listDirectoryEntries().flatMap { it.readLines() }
      .map { Json.parseToJsonElement(it).jsonObject }
    assertEquals(
      listOf("server.created" to ("client_name" to "vscode"), "build.tool.used" to ("build_tool" to "gradle"), "build.tool.used" to ("build_tool" to "other")),
      events.map { e ->
        val event = e.getValue("event").jsonObject
        val (field, value) = event.getValue("data").jsonObject.entries.single()
        event.getValue("id").jsonPrimitive.content to (field to value.jsonPrimitive.content)
      },
    )
    events.forEach { e ->
      assertEquals("lsp", e.getValue("group").jsonObject.getValue("id").jsonPrimitive.content)
      assertEquals("ISS", e.getValue("recorder").jsonObject.getValue("code").jsonPrimitive.content)
    }
  }

  @Test
  fun `with data sharing off nothing is written`() {
    logSession(DataSharingLevel.NONE)
    // At NONE not even the fus folder is created.
    assertFalse(systemDir.resolve("fus").exists())
  }
}
