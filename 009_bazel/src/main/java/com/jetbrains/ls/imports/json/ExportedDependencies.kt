package com.jetbrains.ls.imports.json

import com.intellij.platform.workspace.jps.entities.LibraryDependency
import com.intellij.platform.workspace.jps.entities.ModuleDependency
import com.intellij.platform.workspace.jps.entities.ModuleDependencyItem
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.jps.entities.modifyModuleEntity
import com.intellij.platform.workspace.storage.MutableEntityStorage

/**
 * Makes exports explicit: every module also gets, as its own dependencies, what the modules it
 * depends on export, transitively (an exported module's exports too). Dependencies it already has
 * are kept once, in their place; the added ones follow in the order they are reached. Modules
 * without such exports are left as they are.
 */
fun MutableEntityStorage.flattenExportedDependencies() {
    val modules = entities(ModuleEntity::class.java).toList()
    val byId = modules.associateBy { it.symbolicId }
    for (module in modules) {
        // The LinkedHashSet keeps the existing order and holds each equal item only once.
        val dependencies = LinkedHashSet<ModuleDependencyItem>(module.dependencies)
        // visited starts with the module itself, so an export cycle leading back to it stops
        // there.
        val visited = mutableSetOf<ModuleId>(module.symbolicId)
        // Every direct module dependency is walked, exported or not; past them, only exported ones
        // are followed. Example: A→B, B exports C, C exports D gives A the dependencies B, C, D.
        val queue = ArrayDeque(module.dependencies.filterIsInstance<ModuleDependency>().map { it.module })
        while (queue.isNotEmpty()) {
            // Ids with no module are skipped, and each module is expanded only once.
            val dependency = byId[queue.removeFirst()]?.takeIf { visited.add(it.symbolicId) } ?: continue
            for (item in dependency.dependencies) {
                when {
                    item is ModuleDependency && item.exported -> {
                        // A module already listed keeps its existing entry; the exporter is still
                        // queued, so its own exports are reached.
                        if (item.module != module.symbolicId && dependencies.none { it is ModuleDependency && it.module == item.module }) dependencies += item
                        queue += item.module
                    }
                    item is LibraryDependency && item.exported ->
                        if (dependencies.none { it is LibraryDependency && it.library == item.library }) dependencies += item
                }
            }
        }
        // The sizes differ when something was added or when equal items were merged.
        if (dependencies.size != module.dependencies.size) {
            modifyModuleEntity(module) { this.dependencies = dependencies.toMutableList() }
        }
    }
}
