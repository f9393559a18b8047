package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

/**
 * Module manager of an analyzer project: the modules are the module entities of the workspace
 * model of the current analyzer context, one [Module] per module name, kept while that entity
 * storage is in use.
 */
class AnalyzerModuleManager(
  private val project: Project,
  private val coroutineScope: CoroutineScope,
) : ModuleManager() {
  /**
   * Ties a modules array to the exact storage object it was built from.
   */
  private class Snapshot(val storage: ImmutableEntityStorage, val modules: Array<Module>)

  @Volatile
  private var snapshot: Snapshot? = null
  /**
   * Entries are never removed, so a module keeps its instance across storages while its name
   * stays, and even after it disappears.
   */
  private val byName = ConcurrentHashMap<String, Module>()

  override val modules: Array<Module>
    get() {
      val storage = AnalyzerContext.current.workspaceModel.entityStore
      // Identity, not equality: the cached array is reused only while the context holds the very
      // same storage object.
      snapshot?.takeIf { it.storage === storage }?.let { return it.modules }
      val modules = storage.entities(ModuleEntity::class.java)
        .map { entity -> byName.computeIfAbsent(entity.name) { AnalyzerModule(project, it) } }
        .toList()
        .toTypedArray()
      // Two threads may rebuild at once. Both get the same instances from byName, and the last
      // write wins.
      snapshot = Snapshot(storage, modules)
      return modules
    }

  /**
   * Goes through modules, so it also refreshes the snapshot. A linear scan by name.
   */
  override fun findModuleByName(name: String): Module? = modules.firstOrNull { it.name == name }
}

/** A module of an analyzer project, known by its name. */
private class AnalyzerModule(private val project: Project, private val name: String) : Module {
  override fun getName(): String = name

  override fun getProject(): Project = project

  /**
   * A module has no lifetime of its own. It counts as disposed exactly when its project is, and
   * dispose does nothing.
   */
  override fun isDisposed(): Boolean = project.isDisposed

  override fun dispose() {
  }

  override fun toString(): String = "Module: '$name'"
}
