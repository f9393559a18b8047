package com.intellij.ls.server.diagnostic

import com.intellij.ide.plugins.PluginSet
import com.intellij.ls.server.DataSharingLevel
import com.intellij.openapi.diagnostic.Logger
import fleet.util.async.Resource
import fleet.util.async.resource
import kotlinx.coroutines.runInterruptible
import java.lang.invoke.MethodHandles
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.charset.StandardCharsets
import kotlin.time.Duration.Companion.seconds

private const val ENDPOINT_PROPERTY = "ea.diagnostic.endpoint"
private const val JETBRAINS_HOST_SUFFIX = ".vendor.example"
private const val DEFAULT_ENDPOINT = "https://ea-report.vendor.example/trackerRpc/idea/createScr"
internal const val CHANNEL_CAPACITY = 256
internal const val DEDUP_CAPACITY = 256

internal val FLUSH_TIMEOUT = 5.seconds
internal val REQUEST_TIMEOUT = java.time.Duration.ofMinutes(2)

internal val LOG: Logger by lazy { createLogger() }

/**
 * Creates a [DiogenReporter] for the given [DataSharingLevel].
 *
 * [DataSharingLevel.NONE] and [DataSharingLevel.TEST] get [DiogenReporter.Disabled]; other
 * levels get a buffering reporter, anonymized for [DataSharingLevel.ANONYMOUS].
 */
fun diogenReporter(level: DataSharingLevel): DiogenReporter =
    when (level) {
        DataSharingLevel.NONE, DataSharingLevel.TEST -> DiogenReporter.Disabled
        DataSharingLevel.ANONYMOUS -> BufferingDiogenReporter(sanitize = true)
        DataSharingLevel.FULL -> BufferingDiogenReporter(sanitize = false)
    }

/**
 * Wraps the reporter into a [Resource].
 * A buffering reporter gets [pluginSet] and sends its reports through [delegate];
 * other reporters are provided as they are.
 * Creates a raw report sink resource when no explicit sink is injected.
 */
fun DiogenReporter.asResource(
    delegate: Resource<suspend (ByteArray) -> Int> = rawDiogenReporter(),
    pluginSet: PluginSet? = null,
): Resource<DiogenReporter> =
    if (this is BufferingDiogenReporter) {
        // A null plugin set is passed through as well, so the buffering reporter must accept
        // having none.
        this.pluginSet = pluginSet
        asResource(delegate)
    }
    else {
        // Provides the reporter unchanged; no delegate sink is used for it.
        resource { use -> use(this@asResource) }
    }

/**
 * Creates the raw HTTP report sink.
 * The returned sink POSTs gzip-encoded report bytes to the diagnostic endpoint.
 * The returned value is the report response status.
 */
fun rawDiogenReporter(): Resource<suspend (ByteArray) -> Int> = resource { use ->
    val endpoint = resolveEndpoint()
    val httpClient = lazy { createHttpClient() }

    try {
        use { report: ByteArray ->
            val httpRequest = HttpRequest.newBuilder(endpoint)
                .header("Content-Type", "application/x-www-form-urlencoded; charset=${StandardCharsets.UTF_8.name()}")
                .header("Content-Encoding", "gzip")
                .timeout(REQUEST_TIMEOUT)
                .POST(HttpRequest.BodyPublishers.ofByteArray(report))
                .build()
            // Runs the blocking send on an interruptible section so cancelling the coroutine
            // interrupts the thread instead of waiting up to the two-minute timeout.
            runInterruptible {
                val response = httpClient.value.send(httpRequest, HttpResponse.BodyHandlers.ofString())
                val status = response.statusCode()
                // Only a 2xx response logs its trimmed body, and only when non-empty; every
                // status, including errors, is returned to the caller.
                if (status in 200..299) {
                    val body = response.body().trim()
                    if (body.isNotEmpty()) {
                        LOG.info("Error report submitted: $body")
                    }
                }
                status
            }
        }
    }
    finally {
        // The client is created lazily on the first report, so a sink that never sends anything
        // never opens a client and only a created one is closed.
        if (httpClient.isInitialized()) {
            (httpClient.value as? AutoCloseable)?.close()
        }
    }
}

private fun createHttpClient(): HttpClient = HttpClient
    .newBuilder()
    .followRedirects(HttpClient.Redirect.NORMAL)
    .connectTimeout(REQUEST_TIMEOUT)
    .build()

/** Endpoint from the system property if it is an HTTPS URI on an allowed host or a local one, otherwise the default one. */
private fun resolveEndpoint(): URI {
    val configured = System.getProperty(ENDPOINT_PROPERTY)?.trim()
    // An unset or blank property uses the default endpoint without a warning.
    if (!configured.isNullOrEmpty()) {
        // A malformed URI yields null here rather than throwing, and is reported by the warning
        // below.
        val parsed = runCatching { URI(configured) }.getOrNull()
        if (parsed != null &&
            (parsed.scheme.equals("https", ignoreCase = true) &&
            parsed.host?.endsWith(JETBRAINS_HOST_SUFFIX, ignoreCase = true) == true ||
            parsed.host == "127.0.0.1" || parsed.host == "localhost") // a local server, for runs and tests
        ) {
            return parsed
        }
        LOG.warn(
            "Ignoring $ENDPOINT_PROPERTY=$configured: expected an HTTPS endpoint in the $JETBRAINS_HOST_SUFFIX domain"
        )
    }
    return URI(DEFAULT_ENDPOINT)
}

private fun createLogger(): Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
