package com.jetbrains.ls.api.features.impl.common.callHierarchy

import com.intellij.ide.hierarchy.ReferenceAwareNodeDescriptor
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.protocol.CallHierarchyItem

/**
 * Turns the nodes of call hierarchy trees of its languages into LSP items. Call hierarchy
 * providers of the same languages use the renderers of the configuration.
 */
interface LSCallHierarchyRenderer : LSLanguageSpecificConfigurationEntry {
  /** The item of the node's element, with data its provider can restore the element from; null to leave the node out. */
  fun createCallHierarchyItem(descriptor: ReferenceAwareNodeDescriptor): CallHierarchyItem?
}
