// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.PluginSet: the plugins and modules enabled together.
package com.intellij.ide.plugins

class PluginSet(val allPlugins: List<PluginMainDescriptor>, val enabledModules: List<IdeaPluginDescriptorImpl>) {
  /** Main descriptors first, each followed by its content modules. */
  fun sequenceResolvedSortedDescriptorsForRegistration(): Sequence<IdeaPluginDescriptorImpl> = enabledModules.asSequence()
}
