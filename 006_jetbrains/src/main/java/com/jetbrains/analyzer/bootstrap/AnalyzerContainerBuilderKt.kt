/*
 * Gives a ComponentManagerImpl a small registration DSL. build creates an AnalyzerContainerBuilder
 * over this manager and the given plugin descriptor, then runs the suspending block f with that
 * builder as receiver. Each builder method registers into the manager: plugin components, services
 * attributed to plugin, extensions, or message-bus subscriptions. Extensions, subscriptions and
 * Disposable service instances are registered with the manager as their parent disposable.
 * serviceDoNotDispose deliberately omits that step.
 */
@file:JvmName("AnalyzerContainerBuilderKt")

package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.util.Disposer
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.util.messages.Topic

import kotlin.sequences.Sequence

import kotlinx.coroutines.CoroutineScope

suspend fun ComponentManagerImpl.build(
    plugin: PluginDescriptor,
    f: suspend AnalyzerContainerBuilder.() -> Unit,
) {
    object : AnalyzerContainerBuilder {
        /**
         * Exposes the manager's own scope rather than a new one, so coroutines that f launches
         * there are cancelled along with the manager's scope.
         */
        override val coroutineScope: CoroutineScope = this@build.coroutineScope

        override fun loadPlugin(descriptors: Sequence<IdeaPluginDescriptorImpl>) {
            // Components are registered against the global application from ApplicationManager,
            // whatever kind of container this manager is.
            registerComponents(
                modules = descriptors,
                app = ApplicationManager.getApplication(),
            )
        }

        override fun <T : Any> service(
            serviceInterface: Class<T>,
            implementation: T,
        ) {
            registerServiceInstance(
                serviceInterface = serviceInterface,
                instance = implementation,
                pluginDescriptor = plugin,
            )
            // A Disposable instance is parented to the manager, so disposing the manager disposes
            // the service too.
            if (implementation is Disposable) {
                Disposer.register(this@build, implementation)
            }
        }

        override fun <A : Any, I : A> service(
            serviceInterface: Class<A>,
            implementation: Class<I>,
        ) {
            this@build.registerService(
                serviceInterface = serviceInterface,
                implementation = implementation,
                pluginDescriptor = plugin,
                overrides = false,
            )
        }

        override fun <T : Any> extensionPoint(
            name: String,
            instance: T,
        ) {
            // The manager is passed as parent disposable, so the extension is unregistered when
            // the manager is disposed.
            extensionArea
                .getExtensionPoint<T>(name)
                .registerExtension(instance, this@build)
        }

        override fun <L : Any> subscribe(
            topic: Topic<L>,
            handler: L,
        ) {
            // The bus connection is parented to the manager, so the subscription ends when the
            // manager is disposed.
            messageBus
                .connect(this@build)
                .subscribe(topic, handler)
        }

        override fun <A : Any, I : A> serviceDoNotDispose(
            serviceInterface: Class<A>,
            implementation: I,
        ) {
            registerServiceInstance(
                serviceInterface = serviceInterface,
                instance = implementation,
                pluginDescriptor = plugin,
            )
        }
    }.f()
}
