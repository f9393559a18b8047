package com.jetbrains.ls.api.features.resolve

import com.jetbrains.ls.api.features.configuration.LSUniqueConfigurationEntry

/**
 * Data attached to an item sent to the client, naming the configuration entry that resolves it.
 */
interface ResolveDataWithConfigurationEntryId {
  /**
   * Must equal the uniqueId of the entry that produced the item.
   */
  val configurationEntryId: LSUniqueConfigurationEntry.UniqueId
}
