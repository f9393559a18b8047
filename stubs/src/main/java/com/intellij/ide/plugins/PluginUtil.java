// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.PluginUtil: only the members this project calls or overrides.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public interface PluginUtil {
  default PluginId findPluginId(Throwable t) { return null; }
  default String findPluginName(PluginId pluginId) { return null; }
}
