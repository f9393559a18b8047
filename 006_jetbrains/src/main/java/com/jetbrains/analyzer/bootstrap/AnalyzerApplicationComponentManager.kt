package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.ContainerDescriptor
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl
import com.intellij.openapi.application.Application
import com.intellij.openapi.components.impl.stores.IComponentStore
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.serviceContainer.setCheckInsideClassInitializer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Application-level container of one analyzer context: it has no parent, takes the application
 * services declared by plugins, and its light services get the (Project-less) constructors only.
 */
class AnalyzerApplicationComponentManager(
  override val application: Application,
  coroutineScope: CoroutineScope,
  additionalContext: CoroutineContext,
) : ComponentManagerImpl(null, coroutineScope, additionalContext) {
  init {
    // Turns off the container's check on services requested from inside class initializers.
    setCheckInsideClassInitializer(false)
  }

  /**
   * Lazy because the store is itself a registered service; the first access fails if no
   * IComponentStore is registered.
   */
  override val componentStore: IComponentStore by lazy {
    // Checked on first access rather than in the constructor.
    getService(IComponentStore::class.java) ?: error("IComponentStore is not provided")
  }

  /**
   * Only the application part of each plugin descriptor is read, so project and module services
   * are never registered here.
   */
  override fun getContainerDescriptor(pluginDescriptor: IdeaPluginDescriptorImpl): ContainerDescriptor =
    pluginDescriptor.appContainerDescriptor
}
