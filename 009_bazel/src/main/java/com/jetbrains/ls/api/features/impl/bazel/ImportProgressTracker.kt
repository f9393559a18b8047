/*
 * Builds a single status line from progress updates and sends it, along with standard output, to
 * an optional WorkspaceImportProgressReporter. Text, details and fraction are shared mutable
 * state. Both the RawProgressReporter callbacks and updateFromState change that state and then
 * rebuild the line. While reporter is null, updates are still stored, but nothing is sent.
 */
package com.jetbrains.ls.api.features.impl.bazel

import com.intellij.openapi.components.Service
import com.intellij.openapi.util.text.StringUtil
import com.intellij.platform.util.progress.ProgressState
import com.intellij.platform.util.progress.RawProgressReporter
import com.jetbrains.ls.imports.api.WorkspaceImportProgressReporter
import kotlin.math.ceil

@Service(Service.Level.PROJECT)
class ImportProgressTracker {
    var reporter: WorkspaceImportProgressReporter? = null

    private var text: String? = null
    private var details: String? = null
    private var fraction: Double? = null

    // Each callback replaces one part of the status and republishes the whole status line
    internal val progressReporter: RawProgressReporter = object : RawProgressReporter {
        override fun text(text: String?) {
            this@ImportProgressTracker.text = text
            pushStatus()
        }

        override fun details(details: String?) {
            this@ImportProgressTracker.details = details
            pushStatus()
        }

        override fun fraction(fraction: Double?) {
            this@ImportProgressTracker.fraction = fraction
            pushStatus()
        }
    }

    fun updateFromState(state: ProgressState) {
        text = state.text
        details = state.details
        fraction = state.fraction
        pushStatus()
    }

    fun writeStdOutput(message: String) {
        reporter?.onStdOutput(message)
    }

    private fun pushStatus() {
        buildStatusText(text, details, fraction)
            ?.let { reporter?.progressStatus(it) }
    }

    private fun buildStatusText(content: String?, details: String?, fraction: Double?): String? {
        val fullStatus = when {
            // With neither text nor details there is no status, so nothing is sent even when a
            // fraction is set.
            content == null && details == null -> return null
            content == null -> details
            details == null -> content
            else -> "$content - $details"
        }
        // The percentage is rounded up, so a fraction of 0.421 gives " | 43%"; a null fraction
        // adds nothing.
        val percentage = fraction?.let { " | " + ceil(it * 100.0).toInt() + "%" } ?: ""

        // Only the text part is shortened to MAX_TEXT_LENGTH characters, and the percentage is
        // appended afterwards, so it is never cut off.
        val s = StringUtil.shortenTextWithEllipsis(fullStatus.toString(), MAX_TEXT_LENGTH, 0) + percentage
        // Capitalizes the first character, so "building - target" becomes "Building - target"; an
        // empty string is returned as it is.
        return if (s.isNotEmpty()) s[0].uppercaseChar() + s.substring(1) else s
    }

    companion object {
        private const val MAX_TEXT_LENGTH: Int = 120
    }
}
