// Stand-in for the IntelliJ Platform's com.intellij.platform.pluginSystem.parser.impl.elements.DependenciesElement: a <dependencies> entry.
package com.intellij.platform.pluginSystem.parser.impl.elements

sealed class DependenciesElement {
  class PluginDependency(val pluginId: String) : DependenciesElement()
  class ModuleDependency(val moduleName: String) : DependenciesElement()
}
