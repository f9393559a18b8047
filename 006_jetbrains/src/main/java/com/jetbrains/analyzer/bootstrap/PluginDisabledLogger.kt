/*
 * Logs a warning that names a disabled plugin together with the short form of its non-load reason.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.PluginMainDescriptor
import com.intellij.ide.plugins.PluginNonLoadReason

internal object PluginDisabledLogger : (PluginMainDescriptor, PluginNonLoadReason) -> Unit {
    override fun invoke(descriptor: PluginMainDescriptor, reason: PluginNonLoadReason) = LOG.warn("Plugin disabled: ${descriptor.name}, reason: ${reason.shortMessage}")
}
