// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.IdeaPluginDescriptorImpl: a loaded plugin or module descriptor.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.PluginId
import com.intellij.platform.pluginSystem.parser.impl.RawPluginDescriptor
import java.nio.file.Path

abstract class IdeaPluginDescriptorImpl(val raw: RawPluginDescriptor) : PluginDescriptor {
  var pluginClassLoader: ClassLoader? = null
  var ownClassPath: List<Path> = emptyList()
  abstract val pluginId: PluginId
  open val name: String? get() = raw.name ?: raw.id
  /**
   * Always null in this stub; the platform class gives the version from the plugin descriptor.
   */
  open val version: String? get() = null
  val appContainerDescriptor: ContainerDescriptor get() = raw.appContainerDescriptor
  val projectContainerDescriptor: ContainerDescriptor get() = raw.projectContainerDescriptor
  val extensions: List<ExtensionDescriptor> get() = raw.extensions
  val pluginAliases: List<PluginId> get() = raw.pluginAliases.map(PluginId::getId)
  val moduleDependencies: ModuleDependencies
    get() = ModuleDependencies(raw.moduleDependencies.map(::PluginModuleId), raw.pluginDependencies.map(PluginId::getId))
}
