/*
 * Two tests start a local feed server, point the checker at it through a system property, and
 * check what the checker publishes on its `update` flow and what it saves in the state file in the
 * temp dir. The build number property is set before each test and cleared after it, together with
 * the feed url, so each test compares the feed's builds against the running build LS-243.100.
 */
package com.intellij.ls.server.update

import com.intellij.ls.server.LocalEndpoint
import java.nio.file.Path
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.withContext
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * The update checker as the program starts it (`updateChecker` with the feed url set through
 * [UPDATES_URL_PROPERTY]) against a feed served on 127.0.0.1. The checker's waits (a minute before
 * the first check, a day between checks) run in virtual time; the feed is fetched for real.
 */
class UpdateCheckerTest {
  @TempDir
  lateinit var systemDir: Path

  /**
   * Builds the feed XML with one channel, LS-RELEASE, and one build element per argument. Each
   * element gets a number, a version, a message and a download button; for example, feed("243.50")
   * gives version 2024.3.243.50.
   */
  private fun feed(vararg builds: String) = """
    <products>
      <product name="Language Server">
        <code>LS</code>
        <channel id="LS-RELEASE" status="release">
          ${builds.joinToString("\n") { """
          <build number="$it" version="2024.3.$it">
            <message>Build $it is out</message>
            <button name="Download" url="https://download.example/$it" download="true"/>
          </build>""" }}
        </channel>
      </product>
    </products>
    """.trimIndent().toByteArray()

  @BeforeEach
  fun runningBuild() {
    // The checker compares the feed's build numbers with this one: 243.200 is newer than 243.100,
    // and 243.50 is older.
    System.setProperty("idea.build.number", "LS-243.100")
  }

  @AfterEach
  fun restore() {
    // Both properties are cleared so that no later test sees this test's build number or feed url.
    System.clearProperty("idea.build.number")
    System.clearProperty(UPDATES_URL_PROPERTY)
  }

  @Test
  fun `a newer build in the feed is reported and recorded as announced`() = runTest(timeout = 30.seconds) {
    LocalEndpoint { 200 to feed("243.50", "243.200") }.use { feedServer ->
      System.setProperty(UPDATES_URL_PROPERTY, feedServer.url("/updates.xml"))
      // `first()` on the non-null values suspends until the checker publishes an update, and `use`
      // closes the checker afterwards.
      val update = updateChecker(systemDir.resolve("update-check.json")).use { it.update.filterNotNull().first() }
      // The expected values are the running build, the new build with the product code prefixed,
      // its version, the channel id, the button url and the message. Only 243.200 is newer than
      // the running build.
      assertEquals(
        UpdateAvailableParams("LS-243.100", "LS-243.200", "2024.3.243.200", "LS-RELEASE", "https://download.example/243.200", "Build 243.200 is out"),
        update,
      )
      val query = feedServer.requests.first().uri.rawQuery
      // The running build is sent to the feed as the `build` query parameter.
      assertTrue("build=LS-243.100" in query, query)
      // The announced build is saved to the state file by its bare number, without the product
      // code.
      assertEquals(setOf("243.200"), loadUpdateCheckState(systemDir.resolve("update-check.json")).notifiedBuilds)
    }
  }

  @Test
  fun `an older build in the feed is ignored`() = runTest(timeout = 30.seconds) {
    LocalEndpoint { 200 to feed("243.50") }.use { feedServer ->
      System.setProperty(UPDATES_URL_PROPERTY, feedServer.url("/updates.xml"))
      val statePath = systemDir.resolve("update-check.json")
      updateChecker(statePath).use { checker ->
        // A check is done once the feed was read and the check time recorded.
        withContext(Dispatchers.IO) {
          // A `lastCheckedMillis` of 0 means no check has been recorded yet. The poll with real
          // sleeps runs on Dispatchers.IO, and the test's 30-second timeout bounds it.
          while (loadUpdateCheckState(statePath).lastCheckedMillis == 0L) Thread.sleep(20)
        }
        assertNull(checker.update.value)
      }
      assertTrue(feedServer.requests.isNotEmpty())
      // The feed was fetched, but an older build is not recorded as announced.
      assertEquals(emptySet(), loadUpdateCheckState(statePath).notifiedBuilds)
    }
  }
}
