/*
 * Logs each plugin non-load reason as a warning, using its full log message.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.PluginNonLoadReason

internal object NonLoadReasonLogger : (PluginNonLoadReason) -> Unit {
    override fun invoke(nonLoadReason: PluginNonLoadReason) {
        LOG.warn(nonLoadReason.logMessage)
    }
}
