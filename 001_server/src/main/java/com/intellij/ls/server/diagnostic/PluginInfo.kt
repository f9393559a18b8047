/*
 * Holds the plugin id and the optional name and version attributed to an error report.
 */
package com.intellij.ls.server.diagnostic

internal class PluginInfo(
    val id: String,
    val name: String?,
    val version: String?,
)
