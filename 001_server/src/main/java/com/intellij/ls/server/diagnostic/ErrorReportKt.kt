/*
 * Turns a Throwable into an ErrorReport, first unwrapping a listed wrapper class to its cause.
 * With sanitize set, the message and attachments are dropped, and the trace is rebuilt from class
 * names and frames alone, following the suppressed and cause chains. Otherwise the standard stack
 * trace text is used. The trace text's hash serves as the dedup key, and the plugin id, name and
 * version come from a PluginUtils lookup.
 */
package com.intellij.ls.server.diagnostic

import com.intellij.ide.plugins.PluginSet
import com.intellij.ide.plugins.PluginUtils
import com.intellij.openapi.diagnostic.ExceptionWithAttachments

private val UNWRAP_THROWABLE_FQNS: Set<String> =
    setOf("com.intellij.openapi.diagnostic.UnhandledException")

fun Throwable.toErrorReport(sanitize: Boolean, pluginSet: PluginSet?): ErrorReport {
    // Only an exact class-name match is unwrapped, and a wrapper without a cause is reported as
    // itself.
    val e = if (this::class.java.name in UNWRAP_THROWABLE_FQNS) cause ?: this else this
    val trace = if (sanitize) formatTrace(e) else e.stackTraceToString()
    val info = findPluginInfo(e, pluginSet)
    return ErrorReport(
        errorMessage = if (sanitize) "" else e.message ?: "",
        stacktrace = trace,
        redacted = sanitize,
        dedupHash = trace.hashCode(),
        attachments = if (sanitize) emptyList() else collectAttachments(e),
        pluginId = info?.id,
        pluginName = info?.name,
        pluginVersion = info?.version
    )
}

private fun formatTrace(throwable: Throwable): String = buildString {
    appendThrowable(this, throwable, caption = "", prefix = "", enclosingTrace = emptyArray(), visited = mutableSetOf())
}

private fun appendThrowable(
    builder: StringBuilder,
    throwable: Throwable,
    caption: String,
    prefix: String,
    enclosingTrace: Array<StackTraceElement>,
    visited: MutableSet<Throwable>,
): Unit = with(builder) {
    // A throwable seen before prints a marker instead of recursing, so a cycle through cause or
    // suppressed links ends.
    if (!visited.add(throwable)) {
        append(prefix).append("[CIRCULAR REFERENCE: ")
        append(throwable::class.java.name)
        append(']').append('\n')
        return
    }
    append(prefix).append(caption).append(throwable::class.java.name)
    append('\n')

    val stackTrace = throwable.stackTrace
    // For example, a trace of 10 frames whose last 7 match the enclosing trace prints 3 frames and
    // then "... 7 more".
    val common = countCommonFrames(stackTrace, enclosingTrace)
    val unique = stackTrace.size - common
    for (i in 0 until unique) {
        append(prefix).append("\tat ").append(stackTrace[i]).append('\n')
    }
    if (common > 0) {
        append(prefix).append("\t... ").append(common).append(" more").append('\n')
    }

    for (suppressed in throwable.suppressed) {
        // Suppressed entries nest one tab deeper, while the cause stays at the current indent;
        // both compare their frames against this throwable's trace.
        appendThrowable(builder, suppressed, "Suppressed: ", prefix + "\t", stackTrace, visited)
    }
    val cause = throwable.cause
    if (cause != null) {
        appendThrowable(builder, cause, "Caused by: ", prefix, stackTrace, visited)
    }
}

private fun countCommonFrames(trace: Array<StackTraceElement>, enclosingTrace: Array<StackTraceElement>): Int {
    var count = 0
    var i = trace.lastIndex
    var j = enclosingTrace.lastIndex
    while (i >= 0 && j >= 0 && trace[i] == enclosingTrace[j]) {
        count++
        i--
        j--
    }
    return count
}

private fun collectAttachments(throwable: Throwable): List<ReportAttachment> =
    (throwable as? ExceptionWithAttachments)?.attachments?.map { ReportAttachment(it.name, it.encodedBytes) }
        ?: emptyList()

private fun findPluginInfo(throwable: Throwable, pluginSet: PluginSet?): PluginInfo? =
    PluginUtils.findPlugin(throwable, pluginSet)?.let { (id, impl) ->
        PluginInfo(id.idString, impl?.name, impl?.version)
    }
