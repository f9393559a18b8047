package com.jetbrains.ls.api.features.impl.java.typehierarchy

import com.jetbrains.ls.api.features.configuration.LSUniqueConfigurationEntry
import com.jetbrains.ls.api.features.resolve.ResolveDataWithConfigurationEntryId
import kotlinx.serialization.Serializable

/**
 * Data attached to a [com.jetbrains.lsp.protocol.TypeHierarchyItem] identifying
 * the class it stands for.
 */
@Serializable
data class TypeHierarchyItemData(
  val fqcn: String,
  val filePath: String,
  override val configurationEntryId: LSUniqueConfigurationEntry.UniqueId,
) : ResolveDataWithConfigurationEntryId {
  /**
   * Empty companion object, so functions can be declared as extensions on
   * TypeHierarchyItemData.Companion.
   */
  companion object
}
