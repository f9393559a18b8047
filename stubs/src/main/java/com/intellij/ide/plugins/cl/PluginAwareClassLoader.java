// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.cl.PluginAwareClassLoader: a class loader of one plugin or plugin module.
package com.intellij.ide.plugins.cl;

import com.intellij.openapi.extensions.PluginId;

public interface PluginAwareClassLoader {
  PluginId getPluginId();

  String getModuleId();
}
