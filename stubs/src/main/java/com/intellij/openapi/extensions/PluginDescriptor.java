// Stand-in for the IntelliJ Platform's com.intellij.openapi.extensions.PluginDescriptor: only the members this project calls or overrides.
package com.intellij.openapi.extensions;

public interface PluginDescriptor {
}
