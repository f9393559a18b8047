package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl
import com.intellij.ide.plugins.PluginMainDescriptor
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.ide.plugins.PluginSet
import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.analyzer.plugins.emptyPluginForMissingModules
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Process-wide, shared by every analyzer booted in this process.
 */
private val edtInitialized = java.util.concurrent.atomic.AtomicBoolean(false)

/**
 * Boots the analyzer: makes the later-invocator stand in for the dispatch thread (once per
 * process), creates the [AnalyzerApplication] and installs it, points the plugin state at the
 * current analyzer context, and hands a [BootstrapAnalyzer] over that application to [body].
 */
internal suspend fun <T> withAnalyzerImpl(
  isUnitTestMode: Boolean,
  body: suspend CoroutineScope.(BootstrapAnalyzer) -> T,
): T = coroutineScope {
  // compareAndSet lets exactly one caller run initEDT, even when several analyzers boot at once.
  if (edtInitialized.compareAndSet(false, true)) {
    AnalyzerLaterInvocator.initEDT()
  }
  val application = AnalyzerApplication(isUnitTestMode)
  // Replaces the process-wide application, so code reading ApplicationManager sees the one booted
  // last.
  ApplicationManager.setApplication(application)
  PluginManagerCore.mutableStateProvider = PluginsMutableStateProvider
  runAnalyzerBody(body, BootstrapAnalyzer(application))
}

/**
 * A plugin set of [pluginDescriptors] in the given order, each followed by its content modules
 * that have a descriptor. Modules and plugin ids the descriptors refer to but none of them
 * provides come from one extra empty plugin, so every dependency resolves.
 */
fun pluginSet(name: String, pluginDescriptors: List<PluginMainDescriptor>): PluginSet {
  // The extra empty plugin comes after all given descriptors.
  val allPlugins = pluginDescriptors + emptyPluginForMissingModules(name, pluginDescriptors)
  val enabledModules = ArrayList<IdeaPluginDescriptorImpl>()
  for (plugin in allPlugins) {
    enabledModules.add(plugin)
    // Each plugin is followed directly by its content modules, keeping registration order.
    enabledModules.addAll(plugin.contentModules)
  }
  return PluginSet(allPlugins, enabledModules)
}
