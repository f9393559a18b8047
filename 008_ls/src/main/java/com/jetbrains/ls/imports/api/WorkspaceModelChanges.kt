package com.jetbrains.ls.imports.api

import com.intellij.platform.workspace.jps.entities.LibraryDependency
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.jps.entities.ModuleDependency
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.SdkEntity
import com.intellij.platform.workspace.jps.entities.modifyModuleEntity
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage

/**
 * Adds the entities of [changes] to [storage], except the libraries and SDKs that [storage]
 * already has under the same id: dependencies on them then point to the ones already there.
 */
fun applyChangesWithDeduplication(storage: MutableEntityStorage, changes: EntityStorage) {
  // Duplicates are removed from incoming, not from [changes].
  val incoming = MutableEntityStorage.from(changes.toSnapshot())
  // toList first, because entities are removed while iterating.
  for (library in incoming.entities(LibraryEntity::class.java).toList()) {
    if (storage.resolve(library.symbolicId) != null) incoming.removeEntity(library)
  }
  for (sdk in incoming.entities(SdkEntity::class.java).toList()) {
    if (storage.resolve(sdk.symbolicId) != null) incoming.removeEntity(sdk)
  }
  storage.applyChangesFrom(incoming)
}

@JvmName("applyChangesWithDeduplicationTo")
fun MutableEntityStorage.applyChangesWithDeduplication(changes: EntityStorage) {
  applyChangesWithDeduplication(this, changes)
}

/**
 * Where several projects are imported together, a library dependency on the artifact that
 * another imported module builds (its coordinate, e.g. "group:artifact:version", is the library's
 * name, with or without a "Maven: " style prefix) is replaced by a dependency on that module.
 */
fun substituteModuleDependencies(storage: MutableEntityStorage) {
  val modules = storage.entities(ModuleEntity::class.java).toList()
  // toMap keeps the last module when two modules share a coordinate.
  val moduleByCoordinate = modules.mapNotNull { module -> module.coordinateEntity?.let { it.coordinate to module } }.toMap()
  if (moduleByCoordinate.isEmpty()) return
  for (module in modules) {
    val dependencies = module.dependencies
    val substituted = dependencies.map { dependency ->
      if (dependency !is LibraryDependency) return@map dependency
      // substringAfter returns the whole name when there is no ": ", so "Maven: g:a:1" and "g:a:1"
      // both give "g:a:1".
      val target = moduleByCoordinate[dependency.library.name.substringAfter(": ")] ?: return@map dependency
      // A module's dependency on its own artifact stays a library dependency instead of becoming a
      // dependency on itself.
      if (target.symbolicId == module.symbolicId) dependency
      else ModuleDependency(target.symbolicId, dependency.exported, dependency.scope, productionOnTest = false)
    }
    // The comparison skips the write when nothing was substituted.
    if (substituted != dependencies) {
      storage.modifyModuleEntity(module) { this.dependencies = substituted.toMutableList() }
    }
  }
}
