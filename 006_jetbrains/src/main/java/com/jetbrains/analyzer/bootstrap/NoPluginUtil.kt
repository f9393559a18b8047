/*
 * Attributes every Throwable to one fixed plugin id, and names any plugin id by that same id
 * string.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.PluginUtil
import com.intellij.openapi.extensions.PluginId

internal class NoPluginUtil : PluginUtil {
    private val id = PluginId.getId("wobbler")
    override fun findPluginId(t: Throwable): PluginId? = id
    override fun findPluginName(pluginId: PluginId): String? = id.idString
}
