// Stand-in for the IntelliJ Platform's com.intellij.openapi.module.ModuleManager: the modules of a project.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project

abstract class ModuleManager {
  abstract val modules: Array<Module>

  abstract fun findModuleByName(name: String): Module?

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ModuleManager = checkNotNull(project.getService(ModuleManager::class.java))

    suspend fun getInstanceAsync(project: Project): ModuleManager = getInstance(project)
  }
}
