/*
 * Returns the plugin mutable state held by the current analyzer context on each call.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.PluginManagerCore

internal object PluginsMutableStateProvider : () -> PluginManagerCore.PluginsMutableState {
    override fun invoke(): PluginManagerCore.PluginsMutableState = AnalyzerContext.current.pluginsMutableState
}
