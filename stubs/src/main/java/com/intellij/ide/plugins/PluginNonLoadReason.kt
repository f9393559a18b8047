// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.PluginNonLoadReason: why a plugin is not loaded.
package com.intellij.ide.plugins

interface PluginNonLoadReason {
  val shortMessage: String
  val logMessage: String
}
