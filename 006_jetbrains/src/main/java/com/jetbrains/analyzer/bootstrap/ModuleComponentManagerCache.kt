/*
 * A project-level service that memoizes one ModuleComponentManager per Module in a concurrent map.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.components.Service
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.impl.ModuleComponentManager

import java.util.concurrent.ConcurrentHashMap

@Service(Service.Level.PROJECT)
class ModuleComponentManagerCache {
    private val moduleCache = ConcurrentHashMap<Module, ModuleComponentManager>()

    /**
     * computeIfAbsent runs builder only for an absent module. A builder exception stores nothing
     * and propagates.
     */
    fun getModuleComponentManager(module: Module, builder: () -> ModuleComponentManager): ModuleComponentManager =
        moduleCache.computeIfAbsent(module) { builder() }
}
