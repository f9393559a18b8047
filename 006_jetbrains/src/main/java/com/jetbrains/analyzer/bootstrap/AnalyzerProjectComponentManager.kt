/*
 * Provides the component container for the analyzer's project, layered under an application
 * container on ComponentManagerImpl. The component store is looked up lazily as an ordinary
 * registered service. Plugin container descriptors come from each plugin's project section. Light
 * services are built by trying constructors that take the project id, a coroutine scope, both, or
 * nothing.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.ContainerDescriptor
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.impl.stores.IComponentStore
import com.intellij.openapi.project.Project
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.serviceContainer.coroutineScopeMethodType
import com.intellij.serviceContainer.emptyConstructorMethodType
import com.intellij.serviceContainer.findConstructorOrNull
import com.intellij.serviceContainer.setCheckInsideClassInitializer
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

@Suppress("UnstableApiUsage")
class AnalyzerProjectComponentManager(
    applicationContainer: ComponentManagerImpl,
    coroutineScope: CoroutineScope,
    private val project: AnalyzerProjectId,
    additionalContext: CoroutineContext
) : ComponentManagerImpl(applicationContainer, coroutineScope, additionalContext) {
    companion object {
        /**
         * Signature of a constructor taking only a Project and returning void, matched against
         * light service classes.
         */
        private val projectMethodType = MethodType.methodType(Void.TYPE, Project::class.java)
        private val projectAndScopeMethodType =
            MethodType.methodType(Void.TYPE, Project::class.java, CoroutineScope::class.java)
    }

    /**
     * Runs once per manager as it is constructed, so it takes effect before any service is
     * requested from it.
     */
    init {
        setCheckInsideClassInitializer(false)
    }

    /**
     * Resolved on first access, because the store is itself a service in this container; fails
     * with IllegalStateException if no IComponentStore is registered.
     */
    override val componentStore: IComponentStore by lazy {
        getService(IComponentStore::class.java)
            ?: error("IComponentStore is not provided")
    }

    /**
     * Lists the same four signatures that findConstructorAndInstantiateClass tries, in the same
     * order.
     */
    override val supportedSignaturesOfLightServiceConstructors: List<MethodType> = listOf(
        projectMethodType,
        projectAndScopeMethodType,
        coroutineScopeMethodType,
        emptyConstructorMethodType
    )

    /**
     * A getter, so the application is read from ApplicationManager on every access rather than
     * held.
     */
    override val application: Application
        get() = ApplicationManager.getApplication()

    override fun getContainerDescriptor(pluginDescriptor: IdeaPluginDescriptorImpl): ContainerDescriptor {
        return pluginDescriptor.projectContainerDescriptor
    }

    // tries the constructors (Project), (Project, CoroutineScope), (CoroutineScope) and () in this order
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> findConstructorAndInstantiateClass(lookup: MethodHandles.Lookup, aClass: Class<T>): T {
        // The first matching signature wins, so a class with both (Project) and () constructors is
        // built with the project id.
        findConstructorOrNull(lookup, aClass, projectMethodType)?.invoke(project)?.let { return it as T }
        // A service scope from instanceCoroutineScope is created only once a scope-taking
        // constructor has been found.
        findConstructorOrNull(lookup, aClass, projectAndScopeMethodType)?.invoke(project, instanceCoroutineScope(aClass))?.let { return it as T }
        findConstructorOrNull(lookup, aClass, coroutineScopeMethodType)?.invoke(instanceCoroutineScope(aClass))?.let { return it as T }
        findConstructorOrNull(lookup, aClass, emptyConstructorMethodType)?.invoke()?.let { return it as T }
        // Reached only when none of the four signatures exists on the class.
        throw RuntimeException("Cannot find suitable constructor, expected (Project), (Project, CoroutineScope), (CoroutineScope), or ()")
    }
}
