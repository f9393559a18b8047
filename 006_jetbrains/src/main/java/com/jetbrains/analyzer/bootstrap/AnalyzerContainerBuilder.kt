package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl
import com.intellij.util.messages.Topic

import kotlin.sequences.Sequence

import kotlinx.coroutines.CoroutineScope

/**
 * The receiver of ComponentManagerImpl.build. Everything registered through it goes into that
 * component manager, attributed to the plugin passed to build.
 */
interface AnalyzerContainerBuilder {
    /**
     * This is the component manager's own coroutine scope.
     */
    val coroutineScope: CoroutineScope

    /**
     * Registers the components declared by the given plugin descriptors.
     */
    fun loadPlugin(descriptors: Sequence<IdeaPluginDescriptorImpl>)

    /**
     * Registers a single service.
     */
    fun <T : Any> service(
        serviceInterface: Class<T>,
        implementation: T,
    )

    /**
     * Registers a single service.
     */
    fun <A : Any, I : A> service(
        serviceInterface: Class<A>,
        implementation: Class<I>,
    )

    /**
     * Registers a single extension.
     */
    fun <T : Any> extensionPoint(
        name: String,
        instance: T,
    )

    /**
     * Subscribes a handler to the given topic.
     */
    fun <L : Any> subscribe(
        topic: Topic<L>,
        handler: L
    )

    /**
     * Registers a single service without tying its disposal to the container.
     */
    fun <A: Any, I : A> serviceDoNotDispose(serviceInterface: Class<A>, implementation: I)
}
