/*
 * A configuration entry that contributes executeCommand commands, gathered by
 * LSConfiguration.allCommandDescriptors.
 */
package com.jetbrains.ls.api.features.commands

import com.jetbrains.ls.api.features.LSConfigurationEntry

interface LSCommandDescriptorProvider : LSConfigurationEntry {
  val commandDescriptors: List<LSCommandDescriptor>
}
