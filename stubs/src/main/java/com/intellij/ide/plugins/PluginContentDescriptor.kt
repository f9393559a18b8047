// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.PluginContentDescriptor: the content modules of a plugin.
package com.intellij.ide.plugins

class PluginContentDescriptor(val modules: List<ModuleItem>) {
  class ModuleItem(val moduleId: PluginModuleId, val defaultLoadingRule: ModuleLoadingRule) {
    var descriptor: ContentModuleDescriptor? = null
      private set

    fun assignDescriptor(descriptor: ContentModuleDescriptor) {
      this.descriptor = descriptor
    }
  }
}
