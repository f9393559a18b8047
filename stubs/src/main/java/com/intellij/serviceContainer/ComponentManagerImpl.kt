// Stand-in for the IntelliJ Platform's com.intellij.serviceContainer.ComponentManagerImpl: a service
// container holding the services, extensions and message bus that the project registers in it.
package com.intellij.serviceContainer

import com.intellij.ide.plugins.ContainerDescriptor
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.Application
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.impl.stores.ComponentStoreOwner
import com.intellij.openapi.components.impl.stores.IComponentStore
import com.intellij.openapi.extensions.ExtensionPoint
import com.intellij.openapi.extensions.ExtensionsArea
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.impl.MessageBusImpl
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

open class ComponentManagerImpl(
  val parent: ComponentManagerImpl?,
  val coroutineScope: CoroutineScope,
  additionalContext: CoroutineContext,
) : ComponentManagerEx, ComponentStoreOwner {
  private val instances = ConcurrentHashMap<Class<*>, Any>()
  private val implementations = ConcurrentHashMap<Class<*>, Class<*>>()
  private val userData = ConcurrentHashMap<Key<*>, Any>()
  private val context = additionalContext
  private val messageBus = MessageBusImpl()
  private val extensionArea = Area()
  @Volatile private var disposed = false

  override val componentStore: IComponentStore
    get() = getService(IComponentStore::class.java) ?: error("IComponentStore is not provided")

  open val supportedSignaturesOfLightServiceConstructors: List<MethodType> =
    listOf(coroutineScopeMethodType, emptyConstructorMethodType)

  open val application: Application?
    get() = null

  open fun getContainerDescriptor(pluginDescriptor: IdeaPluginDescriptorImpl): ContainerDescriptor =
    pluginDescriptor.appContainerDescriptor

  open fun <T : Any> findConstructorAndInstantiateClass(lookup: MethodHandles.Lookup, aClass: Class<T>): T {
    @Suppress("UNCHECKED_CAST")
    findConstructorOrNull(lookup, aClass, coroutineScopeMethodType)?.invoke(instanceCoroutineScope(aClass))?.let { return it as T }
    @Suppress("UNCHECKED_CAST")
    return findConstructorOrNull(lookup, aClass, emptyConstructorMethodType)?.invoke() as T?
           ?: throw RuntimeException("Cannot find suitable constructor of $aClass")
  }

  fun instanceCoroutineScope(aClass: Class<*>): CoroutineScope =
    CoroutineScope(coroutineScope.coroutineContext + context + CoroutineName(aClass.name))

  /**
   * The plugin descriptor is ignored in this stub, while the platform keeps it with the service it
   * registers.
   */
  fun <T : Any> registerServiceInstance(serviceInterface: Class<T>, instance: T, pluginDescriptor: PluginDescriptor) {
    instances[serviceInterface] = instance
  }

  override fun <T : Any> registerService(
    serviceInterface: Class<T>,
    implementation: Class<out T>,
    pluginDescriptor: PluginDescriptor,
    overrides: Boolean,
  ) {
    if (overrides || !implementations.containsKey(serviceInterface)) {
      implementations[serviceInterface] = implementation
      instances.remove(serviceInterface)
    }
  }

  /**
   * Registers what the given plugin descriptors declare for this kind of container: its services
   * and, in the application container, the extensions (made when first asked for).
   */
  fun registerComponents(modules: Sequence<IdeaPluginDescriptorImpl>, app: Application?) {
    for (module in modules) {
      val loader = module.pluginClassLoader ?: javaClass.classLoader
      for (service in getContainerDescriptor(module).services) {
        val implementation = Class.forName(service.serviceImplementation, false, loader)
        val serviceInterface = service.serviceInterface?.let { Class.forName(it, false, loader) } ?: implementation
        @Suppress("UNCHECKED_CAST")
        registerService(serviceInterface as Class<Any>, implementation, module, service.overrides)
      }
      if (parent != null) continue
      for (extension in module.extensions) {
        val className = extension.implementation ?: continue
        val instance = lazy { findConstructorAndInstantiateClass(MethodHandles.lookup(), Class.forName(className, true, loader)) }
        // The extension's order attribute is not read here, so points list extensions in plugin
        // order, where the platform sorts them by it.
        extensionArea.getExtensionPoint<Any>(extension.extensionPointName).addLazy { instance.value }
        // Language extensions are also filed under "EP#LANGUAGE", where LanguageExtension.forLanguage finds them.
        extension.attributes["language"]?.let { extensionArea.getExtensionPoint<Any>("${extension.extensionPointName}#$it").addLazy { instance.value } }
      }
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> getService(serviceClass: Class<T>): T? {
    instances[serviceClass]?.let { return it as T }
    // A class marked @Service for this container's level is a light service: made here without registration.
    val level = if (parent == null) Service.Level.APP else Service.Level.PROJECT
    val implementation = implementations[serviceClass]
                         ?: serviceClass.takeIf { level in (it.getAnnotation(Service::class.java)?.value ?: emptyArray()) }
                         ?: return parent?.getService(serviceClass)
    return instances.computeIfAbsent(serviceClass) {
      findConstructorAndInstantiateClass(MethodHandles.lookup(), implementation)
    } as T
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> getServiceIfCreated(serviceClass: Class<T>): T? = instances[serviceClass] as T?

  override fun getMessageBus(): MessageBus = messageBus

  override fun getExtensionArea(): ExtensionsArea = extensionArea

  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> getUserData(key: Key<T>): T? = userData[key] as T?

  override fun <T : Any> putUserData(key: Key<T>, value: T?) {
    if (value == null) userData.remove(key) else userData[key] = value
  }

  override fun isDisposed(): Boolean = disposed

  /**
   * Only sets the flag and cancels the scope here; the message bus and created services are not
   * disposed, unlike the platform.
   */
  override fun dispose() {
    disposed = true
    coroutineScope.cancel()
  }

  /** The extension points of this container, made on first use. */
  private class Area : ExtensionsArea {
    private val points = ConcurrentHashMap<String, Point<*>>()

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getExtensionPoint(name: String): Point<T> = points.computeIfAbsent(name) { Point<T>() } as Point<T>
  }

  /** The extensions of one point, in registration order; declared ones are made when first listed. */
  private class Point<T : Any> : ExtensionPoint<T> {
    private val suppliers = CopyOnWriteArrayList<Lazy<T>>()

    fun addLazy(create: () -> Any) {
      @Suppress("UNCHECKED_CAST")
      suppliers.add(lazy { create() as T })
    }

    override fun registerExtension(extension: T, parentDisposable: Disposable) {
      val entry = lazyOf(extension)
      suppliers.add(entry)
      Disposer.register(parentDisposable) { suppliers.remove(entry) }
    }

    override fun getExtensionList(): List<T> = suppliers.map { it.value }
  }
}
