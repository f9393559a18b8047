// Stand-in for the IntelliJ Platform's com.intellij.platform.pluginSystem.parser.impl.RawPluginDescriptor: the contents of a plugin XML.
package com.intellij.platform.pluginSystem.parser.impl

import com.intellij.ide.plugins.ContainerDescriptor
import com.intellij.ide.plugins.ExtensionDescriptor
import com.intellij.platform.pluginSystem.parser.impl.elements.ContentModuleElement
import com.intellij.platform.pluginSystem.parser.impl.elements.ModuleVisibilityValue

class RawPluginDescriptor(
  val id: String?,
  val name: String?,
  val visibility: ModuleVisibilityValue,
  val pluginAliases: List<String>,
  val pluginDependencies: List<String>,
  val moduleDependencies: List<String>,
  val contentModules: List<ContentModuleElement>,
  val appContainerDescriptor: ContainerDescriptor,
  val projectContainerDescriptor: ContainerDescriptor,
  val extensions: List<ExtensionDescriptor>,
)
