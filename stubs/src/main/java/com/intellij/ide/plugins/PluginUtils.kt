// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.PluginUtils: the plugin a throwable comes from.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId

object PluginUtils {
  /** No plugin is named here, so reports carry none. */
  fun findPlugin(t: Throwable, pluginSet: PluginSet?): Pair<PluginId, IdeaPluginDescriptorImpl?>? = null
}
