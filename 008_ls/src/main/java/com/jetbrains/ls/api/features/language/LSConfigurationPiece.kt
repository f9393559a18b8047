package com.jetbrains.ls.api.features.language

import com.intellij.ide.plugins.PluginMainDescriptor
import com.jetbrains.ls.api.features.LSConfigurationEntry

/**
 * The part of the configuration that one language or extension contributes: feature [entries] and
 * analyzer [plugins].
 */
class LSConfigurationPiece(
  val entries: List<LSConfigurationEntry> = emptyList(),
  val plugins: List<PluginMainDescriptor> = emptyList(),
)
