// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.PluginMainDescriptor: a plugin with its content modules.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import com.intellij.platform.pluginSystem.parser.impl.RawPluginDescriptor
import java.nio.file.Path

class PluginMainDescriptor(
  raw: RawPluginDescriptor,
  // Not kept (nothing reads it); the parameter stays for the callers that pass it by position.
  @Suppress("UNUSED_PARAMETER") pluginPath: Path,
  val isBundled: Boolean,
  val isEssential: Boolean,
) : PluginModuleDescriptor(raw) {
  override val pluginId: PluginId = PluginId.getId(checkNotNull(raw.id) { "plugin without id" })
  val content: PluginContentDescriptor = PluginContentDescriptor(raw.contentModules.map {
    PluginContentDescriptor.ModuleItem(PluginModuleId(it.name), it.loadingRule.asRule())
  })
  val contentModules: List<ContentModuleDescriptor>
    get() = content.modules.mapNotNull { it.descriptor }
}
