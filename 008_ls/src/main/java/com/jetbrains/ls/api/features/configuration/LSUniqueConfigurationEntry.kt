package com.jetbrains.ls.api.features.configuration

import com.jetbrains.ls.api.features.LSConfigurationEntry
import kotlinx.serialization.Serializable

/**
 * An entry with an id of its own, so data it hands to the client (e.g. for a later resolve
 * request) can name the entry that must handle it.
 */
interface LSUniqueConfigurationEntry : LSConfigurationEntry {
  /**
   * Must differ between the entries of one configuration, or resolve data may reach the wrong
   * entry.
   */
  val uniqueId: UniqueId

  @Serializable
  @JvmInline
  value class UniqueId(val id: String)
}
