// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.EntityTypesResolver: finds the classes of stored entity types.
package com.intellij.platform.workspace.storage

interface EntityTypesResolver {
  fun getPluginIdAndModuleId(clazz: Class<*>): Pair<String?, String?>

  fun resolveClass(name: String, pluginId: String?, moduleId: String?): Class<*>

  fun getClassLoader(pluginId: String?, moduleId: String?): ClassLoader?
}
