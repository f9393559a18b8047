package com.intellij.ls.server.update

import com.intellij.internal.statistic.eventLog.fus.MachineIdManager
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.application.impl.ApplicationInfoImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.BuildNumber
import com.intellij.ui.LicensingFacade
import com.intellij.util.Urls
import com.jetbrains.lsp.protocol.LSP
import fleet.util.async.Resource
import fleet.util.async.resource
import java.io.IOException
import java.io.InputStream
import java.lang.invoke.MethodHandles
import java.net.URI
import java.net.URISyntaxException
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.prefs.Preferences
import javax.xml.stream.XMLInputFactory
import javax.xml.stream.XMLStreamConstants
import javax.xml.stream.XMLStreamReader
import kotlin.io.path.createDirectories
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jetbrains.annotations.VisibleForTesting

// JVM system property / environment variable that disables update checks (defaults to enabled)
const val UPDATES_ENABLED_PROPERTY = "intellij.updates.enabled"
const val UPDATES_ENABLED_ENV = "INTELLIJ_UPDATES_ENABLED"

// Overrides of the regular gap between feed checks, in minutes
const val UPDATES_INTERVAL_PROPERTY = "intellij.updates.check.interval.minutes"
const val UPDATES_INTERVAL_ENV = "INTELLIJ_UPDATES_CHECK_INTERVAL_MINUTES"

// Override of the updates feed url; DEFAULT_UPDATES_URL is used when unset
const val UPDATES_URL_PROPERTY = "intellij.updates.url"
const val UPDATES_URL_ENV = "INTELLIJ_UPDATES_URL"

const val DEFAULT_UPDATES_URL = "https://www.jetbrains.com/updates/updates.xml"

// Delay before the first check when none was recorded, and the retry delay after a failed check
private val FIRST_CHECK_DELAY = 1.minutes
private val FAILED_CHECK_RETRY_DELAY = 60.minutes

// Default regular gap between feed checks
private val DEFAULT_CHECK_INTERVAL = 24.hours

private val CONNECT_TIMEOUT = java.time.Duration.ofSeconds(15)
private val REQUEST_TIMEOUT = java.time.Duration.ofSeconds(30)

private const val INSTALLATION_ID_KEY = "user_id_on_machine"

/**
 * Creates the server update checker; a disabled one when update checks are turned off, for a snapshot
 * build without a feed url override, or when the application info has no edition code.
 *
 * [statePath] points at the persisted update-check state. When checks are enabled a background
 * coroutine is launched into the returned [Resource] scope.
 */
fun updateChecker(statePath: Path): Resource<UpdateChecker> = resource { respond ->
  if (!isUpdatesEnabled()) {
    LOG.info("Update checks are disabled")
    return@resource respond(UpdateChecker.disabled)
  }
  val currentBuild = ApplicationInfoImpl.getShadowInstance().build
  // A snapshot build checks for updates only when a feed url is given explicitly.
  if (currentBuild.isSnapshot && updatesUrlOverride() == null) {
    LOG.info("Skipping update checks for the snapshot build ${currentBuild.asString()}")
    return@resource respond(UpdateChecker.disabled)
  }
  // The edition name counts only when every character is an uppercase letter; an empty edition
  // name passes this test.
  val editionCode = ApplicationNamesInfo.getInstance().editionName?.takeIf { it.all { c -> c.isLetter() && c.isUpperCase() } }
  if (editionCode == null) {
    LOG.error("Update checks are disabled: no edition code in the application info of ${currentBuild.asString()}")
    return@resource respond(UpdateChecker.disabled)
  }
  // Created on the first feed fetch and closed when the resource scope ends
  val httpClient = lazy {
    HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).connectTimeout(CONNECT_TIMEOUT).build()
  }
  try {
    val updates = MutableStateFlow<UpdateAvailableParams?>(null)
    launch(CoroutineName("Server update checker")) {
      runUpdateChecks(
        updates = updates,
        currentBuild = currentBuild,
        editionCode = editionCode,
        productName = ApplicationNamesInfo.getInstance().fullProductName,
        eap = ApplicationInfoImpl.getShadowInstance().isEAP,
        source = object : UpdatesSource {
          override suspend fun fetch(url: URI): ByteArray = fetchUpdatesFeed(httpClient.value, url)
        },
        statePath = statePath,
        uid = installationUid(),
        mid = MachineIdManager.getAnonymizedMachineId("JetBrainsUpdates"),
        metadata = { LicensingFacade.getInstance()?.metadata },
      )
    }
    // respond suspends for the resource's lifetime, so the client is closed only after the checker
    // coroutine's scope ends.
    respond(UpdateChecker(updates.asStateFlow()))
  }
  finally {
    // Checking isInitialized avoids creating a client just to close it when no fetch happened.
    if (httpClient.isInitialized()) {
      (httpClient.value as? AutoCloseable)?.close()
    }
  }
}

private fun isUpdatesEnabled(): Boolean {
  val value = (System.getProperty(UPDATES_ENABLED_PROPERTY) ?: System.getenv(UPDATES_ENABLED_ENV))
  // A missing value enables checks; only "false", in any case, disables them.
  return !value.equals("false", ignoreCase = true)
}

/**
 * The update-check schedule: the first check waits for [nextCheckDelay] after the persisted last
 * check, later ones run every [checkInterval]. A failed check keeps the last checked time and is
 * retried after [FAILED_CHECK_RETRY_DELAY].
 */
@VisibleForTesting
suspend fun runUpdateChecks(
  updates: MutableStateFlow<UpdateAvailableParams?>,
  currentBuild: BuildNumber,
  editionCode: String,
  productName: String,
  eap: Boolean,
  source: UpdatesSource,
  statePath: Path,
  uid: String? = null,
  mid: String? = null,
  metadata: () -> String? = { null },
  baseUrl: URI = resolveUpdatesBaseUrl(),
  checkInterval: Duration = updateCheckInterval(),
  clock: () -> Long = System::currentTimeMillis,
) {
  var state = loadUpdateCheckState(statePath)

  fun updateState(transform: (UpdateCheckState) -> UpdateCheckState) {
    state = transform(state)
    saveUpdateCheckState(statePath, state)
  }

  suspend fun checkOnce(): UpdateAvailableParams? {
    val url = updatesRequestUrl(baseUrl, currentBuild, editionCode, productName, eap, uid, mid, metadata())
    val updatesXml = source.fetch(url) ?: throw IOException("Updates feed could not be fetched: $url")
    val product = parseUpdatesXml(updatesXml.inputStream(), editionCode)
    // A check counts as done once the feed came back and was parsed, whatever the outcome
    updateState { it.copy(lastCheckedMillis = clock()) }
    if (product == null) {
      LOG.info("No product with edition code '$editionCode' in the updates feed")
      return null
    }
    val update = findUpdate(currentBuild, product, if (eap) ChannelStatus.EAP else ChannelStatus.RELEASE) ?: return null
    val buildNumber = update.build.number.asStringWithoutProductCode()
    if (buildNumber in state.notifiedBuilds) {
      return null
    }
    // The build is recorded before it is published, so each newer build is announced at most once
    // across restarts; a build number already in the set yields nothing.
    updateState { it.copy(notifiedBuilds = it.notifiedBuilds + buildNumber) }
    return UpdateAvailableParams(
      currentBuild.asString(),
      update.build.number.asString(),
      update.build.version,
      update.channel.id,
      update.build.downloadUrl,
      update.build.message,
      update.build.blogPostUrl,
    )
  }

  suspend fun runSingleCheck(): Duration =
    try {
      // A check that finds nothing leaves the previously published update in place.
      checkOnce()?.let { updates.value = it }
      checkInterval
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Exception) {
      LOG.info("Update check failed: ${e.message}")
      FAILED_CHECK_RETRY_DELAY
    }

  // Only the first wait depends on the persisted state; later waits come from each check's result.
  delay(nextCheckDelay(state, checkInterval, clock))
  while (true) {
    delay(runSingleCheck())
  }
}

/** The regular gap between feed checks, overridable in minutes via [UPDATES_INTERVAL_PROPERTY] or [UPDATES_INTERVAL_ENV]. */
private fun updateCheckInterval(): Duration {
  val raw = System.getProperty(UPDATES_INTERVAL_PROPERTY) ?: System.getenv(UPDATES_INTERVAL_ENV)
                                                         ?: return DEFAULT_CHECK_INTERVAL
  val minutes = raw.toLongOrNull()
  // Zero, negative or non-numeric values fall back to the default, since a zero gap would check
  // continuously.
  if (minutes == null || minutes <= 0) {
    LOG.warn("Ignoring the malformed update-check interval '$raw'")
    return DEFAULT_CHECK_INTERVAL
  }
  return minutes.minutes
}

/** The persisted update-check state, or an empty one when absent/unreadable (logged, non-fatal). */
fun loadUpdateCheckState(path: Path): UpdateCheckState {
  return try {
    if (path.exists()) {
      val state = LSP.json.decodeFromString(UpdateCheckState.serializer(), path.readText())
      // Normalize the notified builds to the form without the product code; entries that are not
      // build numbers stay untouched.
      state.copy(notifiedBuilds = state.notifiedBuilds.mapTo(mutableSetOf()) {
        // Stored numbers that carry a product code become equal to the codeless form compared
        // against in the checker.
        BuildNumber.fromStringOrNull(it)?.asStringWithoutProductCode() ?: it
      })
    }
    else {
      UpdateCheckState()
    }
  }
  catch (e: Exception) {
    LOG.info("Failed to read the update-check state from $path: ${e.message}")
    UpdateCheckState()
  }
}

fun saveUpdateCheckState(path: Path, state: UpdateCheckState) {
  try {
    // Save failures are only logged; the in-memory state stays updated, so duplicates are still
    // suppressed for this run.
    path.parent?.createDirectories()
    path.writeText(LSP.json.encodeToString(UpdateCheckState.serializer(), state))
  }
  catch (e: Exception) {
    LOG.info("Failed to save the update-check state to $path: ${e.message}")
  }
}

/**
 * The delay before the first feed check: [FIRST_CHECK_DELAY] when no check was recorded, else the
 * remaining time until [UpdateCheckState.lastCheckedMillis] + [checkInterval], kept at least
 * [FIRST_CHECK_DELAY] and at most [checkInterval].
 */
private fun nextCheckDelay(state: UpdateCheckState, checkInterval: Duration, clock: () -> Long): Duration {
  // Zero means no check was ever recorded, so the first check waits only the short startup delay.
  if (state.lastCheckedMillis == 0L) return FIRST_CHECK_DELAY
  val elapsedMillis = clock() - state.lastCheckedMillis
  // With a 24h interval and a check 23h ago the delay is 1h; with one 2h ago it is 22h. A clock
  // that moved backwards gives a negative elapsed time, which the upper bound caps at one
  // interval.
  return maxOf(FIRST_CHECK_DELAY, minOf((checkInterval.inWholeMilliseconds - elapsedMillis).milliseconds, checkInterval))
}

private suspend fun fetchUpdatesFeed(client: HttpClient, url: URI): ByteArray =
  runInterruptible(Dispatchers.IO) {
    fetchBytes(url, client)
  }

/**
 * Fetches an update feed (a remote url or a local file) as raw bytes; the XML stream reader
 * takes care of the charset.
 */
private fun fetchBytes(uri: URI, client: HttpClient): ByteArray {
  if (uri.scheme == "file") return Files.readAllBytes(Path.of(uri))
  val response = client.send(HttpRequest.newBuilder(uri).GET().timeout(REQUEST_TIMEOUT).build(), HttpResponse.BodyHandlers.ofByteArray())
  // Any non-2xx status is an error; redirects were already followed by the client.
  if (response.statusCode() / 100 != 2) {
    throw IOException("Updates feed request failed with HTTP ${response.statusCode()}: $uri")
  }
  return response.body()
}

/**
 * The update feed base url: the override from [updatesUrlOverride] (a `file://` url points at a
 * local file), else [DEFAULT_UPDATES_URL]. A malformed override is logged and the default feed is
 * used instead of throwing.
 */
fun resolveUpdatesBaseUrl(): URI {
  val override = updatesUrlOverride() ?: return URI.create(DEFAULT_UPDATES_URL)
  return try {
    URI(override)
  }
  catch (e: URISyntaxException) {
    LOG.warn("Malformed updates url override '$override', falling back to $DEFAULT_UPDATES_URL")
    URI.create(DEFAULT_UPDATES_URL)
  }
}

fun updatesUrlOverride(): String? = System.getProperty(UPDATES_URL_PROPERTY) ?: System.getenv(UPDATES_URL_ENV)

/**
 * The updates.xml request url: the build (with [editionCode] as product code), product and os
 * parameters, plus uid, mid and metadata when given and eap for EAP builds. A `file://` [base] is
 * returned unchanged.
 */
fun updatesRequestUrl(
  base: URI,
  currentBuild: BuildNumber,
  editionCode: String,
  productName: String,
  eap: Boolean,
  uid: String? = null,
  mid: String? = null,
  metadata: String? = null,
): URI {
  // Query parameters are added only for remote feeds; a local file is read as is.
  if (base.scheme == "file") return base
  val params = LinkedHashMap<String, String>()
  // The product code of the running build is replaced by the edition code, so the feed sees the
  // edition the server was resolved for.
  params["build"] = BuildNumber(editionCode, *currentBuild.components).asString()
  params["product"] = productName
  params["os"] = osNameAndVersion()
  val installationId = uid
  if (installationId != null) params["uid"] = installationId
  val machineId = mid
  if (machineId != null) params["mid"] = machineId
  val licenseMetadata = metadata
  if (licenseMetadata != null) params["metadata"] = licenseMetadata
  // The eap parameter carries no value; its presence is the flag.
  if (eap) params["eap"] = ""
  return URI.create(Urls.newFromEncoded(base.toString()).addParameters(params).toExternalForm())
}

private fun osNameAndVersion(): String = "${System.getProperty("os.name")} ${System.getProperty("os.version")}"

private val LOG: Logger by lazy { Logger.getInstance(MethodHandles.lookup().lookupClass()) }

/**
 * A persistent per-installation id for the update checks, kept in the user preferences under the
 * vendor's node. For the vendor's own builds the Windows PermanentUserId file is preferred; any
 * failure falls back to a fresh random id.
 */
fun installationUid(): String =
  runCatching {
    val info = ApplicationInfoImpl.getShadowInstance()
    val shortVendor = info.shortCompanyName
    val node =
      Preferences.userRoot().node(if (shortVendor.isNullOrBlank()) "jetbrains" else shortVendor.lowercase())
    // A stored value that is not a UUID is treated as absent and replaced.
    val stored = node.get(INSTALLATION_ID_KEY, "").takeIf { isUuid(it) }
    val id = stored ?: UUID.randomUUID().toString().also { node.put(INSTALLATION_ID_KEY, it) }
    // The Windows id is preferred when readable, yet the preferences id is still created and
    // stored.
    if (info.isVendorJetBrains) readWindowsPermanentUserId() ?: id else id
  }.getOrElse {
    LOG.info("Failed to read the installation id: ${it.message}")
    UUID.randomUUID().toString()
  }

/** On Windows, the id from the PermanentUserId file under APPDATA (text that may start with a BOM), when it is a UUID. */
private fun readWindowsPermanentUserId(): String? {
  if (!System.getProperty("os.name").startsWith("Windows")) return null
  val appData = System.getenv("APPDATA") ?: return null
  return try {
    // The BOM and trailing NUL characters are stripped before the UUID check.
    Files.readString(Path.of(appData, "JetBrains", "PermanentUserId")).removePrefix(BOM_PREFIX).trimEnd('\u0000')
      .takeIf { isUuid(it) }
  }
  catch (e: Exception) {
    null
  }
}

private fun isUuid(id: String): Boolean =
  try {
    UUID.fromString(id)
    true
  }
  catch (e: IllegalArgumentException) {
    false
  }

/**
 * The best update for [current] from the channels whose status is at or above [selectedChannel]:
 * only newer builds that are not in [ignoredBuilds] and whose target range (if any) contains
 * [current]; builds with the same baseline version as [current] win, then the highest number.
 */
fun findUpdate(
  current: BuildNumber,
  product: ProductUpdates,
  selectedChannel: ChannelStatus,
  ignoredBuilds: Set<String> = emptySet(),
): UpdateCandidate? =
  product.channels.asSequence()
    .filter { it.status >= selectedChannel }
    .flatMap { channel -> channel.builds.asSequence().map { UpdateCandidate(it, channel) } }
    .filter { candidate ->
      candidate.build.number > current &&
      candidate.build.number.asStringWithoutProductCode() !in ignoredBuilds &&
      candidate.build.target.let { it == null || it.contains(current) }
    }
    .maxWithOrNull(
      compareBy<UpdateCandidate> { it.build.number.baselineVersion == current.baselineVersion }
        .thenBy { it.build.number }
    )

/** The first `product` element of the feed that lists [editionCode] among its codes. */
fun parseUpdatesXml(input: InputStream, editionCode: String): ProductUpdates? {
  val factory = XMLInputFactory.newFactory().apply {
    // DTDs and external entities are turned off so the feed cannot make the parser fetch or expand
    // outside content.
    setProperty(XMLInputFactory.SUPPORT_DTD, false)
    setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false)
  }
  val reader = factory.createXMLStreamReader(input)
  try {
    while (reader.hasNext()) {
      if (reader.next() == XMLStreamConstants.START_ELEMENT && reader.localName == "product") {
        // Products without the edition code are skipped, and the search goes on to the next
        // product element.
        reader.readProduct(editionCode)?.let { return it }
      }
    }
    return null
  }
  finally {
    reader.close()
  }
}

private fun XMLStreamReader.readProduct(editionCode: String): ProductUpdates? {
  val name = getAttributeValue(null, "name") ?: ""
  val codes = mutableListOf<String>()
  val channels = mutableListOf<UpdateChannelInfo>()
  forEachChild { element ->
    when (element) {
      "code" -> {
        codes.add(readElementText().trim())
      }
      "channel" -> {
        readChannel(editionCode)?.let { channels.add(it) }
      }
      else -> skipElement()
    }
  }
  // Channels are read before the codes are known, so a non-matching product is parsed in full and
  // then dropped.
  return if (editionCode in codes) ProductUpdates(name, channels) else null
}

private fun XMLStreamReader.readChannel(editionCode: String): UpdateChannelInfo? {
  val id = getAttributeValue(null, "id")
  val status = ChannelStatus.fromCode(getAttributeValue(null, "status"))
  val url = getAttributeValue(null, "url")
  val builds = mutableListOf<UpdateBuildInfo>()
  forEachChild { element ->
    if (element == "build") {
      readBuild(editionCode)?.let { builds.add(it) }
    }
    else {
      skipElement()
    }
  }
  // The id is checked after the children are read so the reader still ends on the channel's
  // closing tag.
  if (id == null) {
    LOG.info("Skipping a channel without id in the updates feed")
    return null
  }
  return UpdateChannelInfo(id, status, url, builds)
}

private fun XMLStreamReader.readBuild(editionCode: String): UpdateBuildInfo? {
  // fullNumber is preferred over number when both are present.
  val number = getAttributeValue(null, "fullNumber") ?: getAttributeValue(null, "number")
  val version = getAttributeValue(null, "version") ?: ""
  val targetSince = getAttributeValue(null, "targetSince")
  val targetUntil = getAttributeValue(null, "targetUntil")
  var message: String? = null
  var blogPostUrl: String? = null
  var downloadUrl: String? = null
  forEachChild { element ->
    when (element) {
      "button" -> {
        val url = getAttributeValue(null, "url")
        // The first download button with a url wins
        if (getAttributeValue(null, "download") != null && downloadUrl == null && url != null) {
          downloadUrl = url
        }
        // Every branch must consume its element, or forEachChild would take the child's closing
        // tag for the parent's.
        skipElement()
      }
      "blogPost" -> {
        blogPostUrl = getAttributeValue(null, "url")
        skipElement()
      }
      "message" -> {
        message = readElementText()
      }
      else -> skipElement()
    }
  }
  // A build without any number attribute is skipped like an unparseable one.
  val buildNumber = number?.let { parseBuildNumber(it, editionCode) }
  if (buildNumber == null) {
    LOG.info("Skipping a build with an unparseable number '$number' in the updates feed")
    return null
  }
  return UpdateBuildInfo(
    buildNumber,
    version,
    message?.takeIf { it.isNotBlank() },
    blogPostUrl,
    downloadUrl,
    parseTargetRange(targetSince, targetUntil, editionCode),
  )
}

/** Parses a build number, giving it [editionCode] as the product code when it has none. */
private fun parseBuildNumber(value: String, editionCode: String): BuildNumber? {
  val number = BuildNumber.fromStringOrNull(value) ?: return null
  // Feed numbers without a product code get the edition code, so they compare with the current
  // build, which carries a code.
  return if (number.productCode.isNotEmpty()) number else BuildNumber(editionCode, *number.components)
}

private fun parseTargetRange(since: String?, until: String?, editionCode: String): TargetBuildRange? {
  // A range needs both bounds; if either is missing or unparseable, the build has no range and
  // fits every current build.
  val sinceBuild = since?.let { parseBuildNumber(it, editionCode) } ?: return null
  val untilBuild = until?.let { parseBuildNumber(it, editionCode) } ?: return null
  return TargetBuildRange(sinceBuild, untilBuild)
}

/** Calls [action] with the name of each child element until the current element ends; [action] must consume the child. */
private inline fun XMLStreamReader.forEachChild(action: (String) -> Unit) {
  // This must be called on a START_ELEMENT; it returns at the matching END_ELEMENT, with children
  // handled by action.
  while (true) {
    when (next()) {
      XMLStreamConstants.START_ELEMENT -> action(localName)
      XMLStreamConstants.END_ELEMENT -> return
    }
  }
}

private fun XMLStreamReader.skipElement() {
  forEachChild { skipElement() }
}

/** The text of the current element including its nested elements, consuming the element. */
private fun XMLStreamReader.readElementText(): String {
  val text = StringBuilder()
  // The reader is positioned on the element's start tag, so depth starts at one and reaching zero
  // consumes its end tag.
  var depth = 1
  while (depth > 0) {
    when (next()) {
      XMLStreamConstants.START_ELEMENT -> depth++
      XMLStreamConstants.END_ELEMENT -> depth--
      XMLStreamConstants.CHARACTERS, XMLStreamConstants.CDATA -> text.append(getText())
    }
  }
  return text.toString()
}

private val BOM_PREFIX = '\uFEFF'.toString()
