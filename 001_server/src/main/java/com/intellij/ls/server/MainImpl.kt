package com.intellij.ls.server

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.analyzer.api.defaultPluginSet
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.snapshot.api.impl.core.WorkspaceComponent

/** What the server core is built from, derived from the configuration. */
object MainImpl {
  /** The analyzer's core modules and the plugins of the configuration. */
  fun analysisPluginSet(config: LSConfiguration): PluginSet = defaultPluginSet(config.plugins)

  /**
   * This is built the same way as analysisPluginSet: the analyzer's core modules plus the
   * configuration's plugins.
   */
  fun debuggerPluginSet(config: LSConfiguration): PluginSet = defaultPluginSet(config.plugins)

  /** The workspace components the configuration registers. */
  fun workspaceComponents(config: LSConfiguration): List<WorkspaceComponent<*>> =
    config.entries.filterIsInstance<WorkspaceComponent<*>>()
}
