// Stand-in for the IntelliJ Platform's com.intellij.platform.pluginSystem.parser.impl.PluginDescriptorBuilder: collects a plugin XML's contents.
package com.intellij.platform.pluginSystem.parser.impl

import com.intellij.ide.plugins.ContainerDescriptor
import com.intellij.ide.plugins.ExtensionDescriptor
import com.intellij.platform.pluginSystem.parser.impl.elements.ContentModuleElement
import com.intellij.platform.pluginSystem.parser.impl.elements.DependenciesElement
import com.intellij.platform.pluginSystem.parser.impl.elements.ModuleVisibilityValue

class PluginDescriptorBuilder private constructor() {
  var id: String? = null
  var name: String? = null
  var visibility: ModuleVisibilityValue = ModuleVisibilityValue.PRIVATE
  private val aliases = ArrayList<String>()
  private val dependencies = ArrayList<DependenciesElement>()
  private val contentModules = ArrayList<ContentModuleElement>()
  val appContainerDescriptor: ContainerDescriptor = ContainerDescriptor()
  val projectContainerDescriptor: ContainerDescriptor = ContainerDescriptor()
  val extensions: MutableList<ExtensionDescriptor> = ArrayList()

  fun addPluginAlias(alias: String) { aliases.add(alias) }
  fun addDependency(dependency: DependenciesElement) { dependencies.add(dependency) }
  fun addContentModule(module: ContentModuleElement) { contentModules.add(module) }

  fun build(): RawPluginDescriptor = RawPluginDescriptor(
    id, name, visibility, aliases.toList(),
    dependencies.filterIsInstance<DependenciesElement.PluginDependency>().map { it.pluginId },
    dependencies.filterIsInstance<DependenciesElement.ModuleDependency>().map { it.moduleName },
    contentModules.toList(), appContainerDescriptor, projectContainerDescriptor, extensions.toList(),
  )

  companion object {
    @JvmStatic
    fun builder(): PluginDescriptorBuilder = PluginDescriptorBuilder()
  }
}
