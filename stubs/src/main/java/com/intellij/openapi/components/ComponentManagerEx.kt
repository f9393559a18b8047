// Stand-in for the IntelliJ Platform's com.intellij.openapi.components.ComponentManagerEx: a
// component manager that services can be registered in.
package com.intellij.openapi.components

import com.intellij.openapi.extensions.PluginDescriptor

interface ComponentManagerEx : ComponentManager {
  /**
   * Ignored here; nothing is registered.
   */
  fun <T : Any> registerService(
    serviceInterface: Class<T>,
    implementation: Class<out T>,
    pluginDescriptor: PluginDescriptor,
    overrides: Boolean,
  ) {
  }
}
