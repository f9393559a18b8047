// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.ModuleDependencies: the modules and plugins a descriptor depends on.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId

class ModuleDependencies(val modules: List<PluginModuleId>, val plugins: List<PluginId>)
