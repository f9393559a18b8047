// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.PluginModuleId: the name of a content module.
package com.intellij.ide.plugins

data class PluginModuleId(val name: String)
