/*
 * Builds a gzip-compressed, URL-encoded form body that describes one language-server error report.
 * encodeReport writes the fixed runtime attributes first, then the application attributes, then
 * the report's message, stack trace, attachments and plugin fields, all into one StringBuilder,
 * and then compresses it. Both attribute maps are computed lazily on first use and reused by later
 * calls on the same instance. The sanitize flag is fixed at construction and chooses between an
 * anonymized machine id and a device id for host.id.
 */
package com.intellij.ls.server.diagnostic

import com.intellij.internal.statistic.DeviceIdManager
import com.intellij.internal.statistic.eventLog.fus.MachineIdManager
import com.intellij.openapi.application.ApplicationNamesInfo
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.impl.ApplicationInfoImpl
import com.intellij.openapi.util.SystemInfo
import com.intellij.platform.buildData.productInfo.ProductInfoData
import com.intellij.util.system.CpuArch
import com.intellij.util.system.OS
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPOutputStream
import kotlin.io.path.exists
import kotlin.io.path.inputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.decodeFromStream

/**
 * sanitize is read only inside the appAttributes initializer, which captures it.
 */
internal class ReportAttributes(sanitize: Boolean) {
    /**
     * linkedMapOf keeps insertion order, so these parameters appear in the body in the order
     * listed.
     */
    private val safeAttributes: Map<String, String> by lazy {
        linkedMapOf(
            "protocol.version" to "1.1",
            "user.login" to "idea_anonymous",
            "user.password" to "guest",
            "os.cpu.arch" to if (CpuArch.isEmulated()) "${CpuArch.CURRENT}(emulated)" else CpuArch.CURRENT.toString(),
            "os.name" to OS.CURRENT.name,
            "os.version" to OS.CURRENT.version(),
            "java.version" to SystemInfo.JAVA_RUNTIME_VERSION,
            "java.vm.vendor" to SystemInfo.JAVA_VENDOR,
        )
    }

    /**
     * Values may be null; appendParam drops null and empty values, so a missing build date or
     * product code simply leaves that key out.
     */
    private val appAttributes: Map<String, String?> by lazy {
        val appInfo = ApplicationInfoImpl.getShadowInstance()
        val namesInfo = ApplicationNamesInfo.getInstance()
        val productInfo = loadProductInfo()
        linkedMapOf(
            "host.id" to if (sanitize) {
                MachineIdManager.getAnonymizedMachineId("EA")
            } else {
                DeviceIdManager.getOrGenerateId(object: DeviceIdManager.DeviceIdToken {}, "EA")
            },
            "app.name" to namesInfo.productName,
            "app.name.full" to namesInfo.fullProductName,
            "app.name.version" to appInfo.versionName,
            "app.eap" to appInfo.isEAP.toString(),
            "app.build" to appInfo.apiVersion,
            "app.version.major" to appInfo.majorVersion,
            "app.version.minor" to appInfo.minorVersion,
            "app.build.date" to runCatching { appInfo.buildTime.toInstant().toEpochMilli().toString() }.getOrNull(),
            "app.build.date.release" to runCatching { appInfo.majorReleaseBuildDate.time.time.toString() }.getOrNull(),
            "app.product.code" to appInfo.build.productCode,
            "app.build.number" to appInfo.build.asStringWithoutProductCode(),
        ).apply {
            // Only the first custom property keyed source.git.revision is used; without a
            // product-info file or that property, app.source.revision is not written.
            productInfo?.customProperties?.find { it.key == "source.git.revision" }?.also {
                this["app.source.revision"] = it.value
            }
        }
    }

    fun encodeReport(report: ErrorReport): ByteArray {
        val formData = StringBuilder(8192)
        for ((name, value) in safeAttributes) {
            formData.appendParam(name, value)
        }
        for ((name, value) in appAttributes) {
            formData.appendParam(name, value)
        }
        with(formData) {
            appendParam("error.message", report.errorMessage)
            appendParam("error.stacktrace", report.stacktrace)
            appendParam("error.unhandled.interactive", "false")
            if (report.redacted) {
                appendParam("error.redacted", "true")
            }
        }
        // Each attachment adds its own name/value pair under the same two keys, so a name is
        // paired with its value only by its position in the body.
        report.attachments.forEach { attachment ->
            with(formData) {
                appendParam("attachment.name", attachment.name)
                appendParam("attachment.value", attachment.encodedBytes)
            }
        }
        with(formData) {
            appendParam("report.automatic", "true")
            appendParam("report.automatic.source", "language-server")
            appendParam("plugin.id", report.pluginId)
            appendParam("plugin.name", report.pluginName)
            appendParam("plugin.version", report.pluginVersion)
        }
        return formData.gzip()
    }

    /**
     * Puts '&' before every pair except the first one written; only the value is URL-encoded
     * (UTF-8, space becomes '+'), e.g. value "a b" gives "error.message=a+b".
     */
    private fun StringBuilder.appendParam(name: String, value: String?) {
        if (!value.isNullOrEmpty()) {
            if (isNotEmpty()) {
                append('&')
            }
            append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8))
        }
    }

    /**
     * The buffer starts at the uncompressed length; use closes the gzip stream, which writes the
     * trailer before bout is read.
     */
    private fun CharSequence.gzip(): ByteArray =
        with(toString().toByteArray(StandardCharsets.UTF_8)) {
            val bout = ByteArrayOutputStream(size)
            GZIPOutputStream(bout).use { out ->
                out.write(this)
            }
            bout.toByteArray()
        }

    internal fun loadProductInfo(): ProductInfoData? {
        val homeDir = PathManager.getHomeDir()
        // Checks bin/product-info.json first, then product-info.json directly under the home
        // directory, and returns null if neither exists; decode errors propagate to the caller.
        val productInfoFile = homeDir.resolve("bin").resolve("product-info.json").takeIf { it.exists() }
            ?: homeDir.resolve("product-info.json").takeIf { it.exists() }
            ?: return null
        val json = Json { configureJson() }
        return productInfoFile.inputStream().buffered().use { stream ->
            json.decodeFromStream(ProductInfoData.serializer(), stream)
        }
    }

    companion object {
        private fun JsonBuilder.configureJson() {
            // properties unknown to ProductInfoData are skipped instead of failing
            ignoreUnknownKeys = true
        }
    }
}
