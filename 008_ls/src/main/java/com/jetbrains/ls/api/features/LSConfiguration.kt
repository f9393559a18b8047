package com.jetbrains.ls.api.features

import com.intellij.ide.plugins.PluginMainDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptorProvider
import com.jetbrains.ls.api.features.language.LSConfigurationPiece

/**
 * The whole server configuration: the feature [entries] and the analyzer [plugins], joined from
 * the pieces of the languages and extensions the server is built with.
 */
class LSConfiguration(
  val entries: List<LSConfigurationEntry>,
  val plugins: List<PluginMainDescriptor>,
) {
  /**
   * Joins [pieces] in order; a plugin that two pieces name is kept once.
   */
  constructor(pieces: List<LSConfigurationPiece>) : this(
    pieces.flatMap { it.entries },
    pieces.flatMap { it.plugins }.distinct(),
  )

  /**
   * Collected from every entry that is an LSCommandDescriptorProvider, in entry order. Entries,
   * unlike plugins, are not deduplicated.
   */
  val allCommandDescriptors: List<LSCommandDescriptor>
    get() = entries.filterIsInstance<LSCommandDescriptorProvider>().flatMap { it.commandDescriptors }
}
