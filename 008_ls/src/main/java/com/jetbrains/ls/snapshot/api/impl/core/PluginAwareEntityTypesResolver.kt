/*
 * Maps entity classes to the plugin and module ids of their class loaders and back. Ids are read
 * from a PluginAwareClassLoader, and resolveClass loads a name through the loader that
 * getClassLoader picks for the given ids, falling back to this object's own loader.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.ide.plugins.cl.PluginAwareClassLoader
import com.intellij.platform.workspace.storage.EntityTypesResolver
import com.jetbrains.analyzer.plugins.originalDescriptorSupplierForMakePlugin

internal object PluginAwareEntityTypesResolver : EntityTypesResolver {
  override fun getPluginIdAndModuleId(clazz: Class<*>): Pair<String?, String?> {
    // Classes from any other loader report both ids as null.
    val classLoader = clazz.getClassLoader() as? PluginAwareClassLoader ?: return null to null
    return classLoader.pluginId.idString to classLoader.moduleId
  }

  override fun resolveClass(
    name: String,
    pluginId: String?,
    moduleId: String?,
  ): Class<*> {
    val classLoader = getClassLoader(pluginId, moduleId)

    return if (name.startsWith("[")) {
      // array type, loadClass cannot resolve array names
      Class.forName(name, true, classLoader)
    }
    else {
      classLoader.loadClass(name)
    }
  }

  override fun getClassLoader(
    pluginId: String?,
    moduleId: String?,
  ): ClassLoader {
    val pluginId = if (pluginId == "org.jetbrains.kotlin") "org.jetbrains.ls.plugin.kotlin" else pluginId
    // The module id is looked up first, and the plugin id only when that yields no descriptor.
    val descriptor = moduleId?.let { originalDescriptorSupplierForMakePlugin(it) }
                     ?: pluginId?.let { originalDescriptorSupplierForMakePlugin(it) }
    val classLoader = descriptor?.pluginClassLoader
    return classLoader ?: javaClass.getClassLoader()
  }
}
