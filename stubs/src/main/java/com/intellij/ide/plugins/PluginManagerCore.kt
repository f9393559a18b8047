// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.PluginManagerCore: holds the plugin set in use.
package com.intellij.ide.plugins

object PluginManagerCore {
  /** Mutable plugin state; the current one is read through [mutableStateProvider]. */
  class PluginsMutableState(@Volatile var pluginSet: PluginSet? = null)

  @Volatile
  var mutableStateProvider: () -> PluginsMutableState = run { val state = PluginsMutableState(); { state } }

  @JvmStatic
  fun setPluginSet(pluginSet: PluginSet) {
    mutableStateProvider().pluginSet = pluginSet
  }

  @JvmStatic
  fun getPluginSet(): PluginSet = checkNotNull(mutableStateProvider().pluginSet) { "plugin set is not set" }
}
