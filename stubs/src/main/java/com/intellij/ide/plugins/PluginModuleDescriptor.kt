// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.PluginModuleDescriptor: a plugin or one of its content modules.
package com.intellij.ide.plugins

import com.intellij.platform.pluginSystem.parser.impl.RawPluginDescriptor

abstract class PluginModuleDescriptor(raw: RawPluginDescriptor) : IdeaPluginDescriptorImpl(raw)
