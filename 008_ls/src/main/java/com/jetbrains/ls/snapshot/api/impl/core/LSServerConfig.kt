/*
 * Groups a language server's startup settings: the client's initialize parameters, four separate
 * plugin sets, workspace components and configuration data.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.PluginSet
import com.jetbrains.lsp.protocol.InitializeParams

/**
 * Omitting configData uses LSConfigurationData.EMPTY.
 */
data class LSServerConfig(
  val initializeParams: InitializeParams,
  val analysisPluginSet: PluginSet,
  val writePluginSet: PluginSet,
  val debuggerPluginSet: PluginSet,
  val indexingPluginSet: PluginSet,
  val workspaceComponents: List<WorkspaceComponent<*>>,
  val configData: LSConfigurationData = LSConfigurationData.EMPTY,
)
