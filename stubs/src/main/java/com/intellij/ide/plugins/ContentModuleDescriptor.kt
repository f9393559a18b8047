// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.ContentModuleDescriptor: a content module of a plugin.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import com.intellij.platform.pluginSystem.parser.impl.RawPluginDescriptor

class ContentModuleDescriptor(
  val parentDescriptor: PluginMainDescriptor,
  rawModuleDescriptor: RawPluginDescriptor,
  val moduleId: PluginModuleId,
  val moduleLoadingRule: ModuleLoadingRule,
  val descriptorPath: String,
) : PluginModuleDescriptor(rawModuleDescriptor) {
  override val pluginId: PluginId get() = parentDescriptor.pluginId
  override val name: String? get() = moduleId.name
}
