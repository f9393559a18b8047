// Stand-in for the Bazel plug-in's org.jetbrains.bazel.workspace.importer.JvmTargetEntitiesBuilder: writes one module per JVM
// target, with a content root at its package and a source root per source directory (its package prefix stripped).
package org.jetbrains.bazel.workspace.importer

import com.intellij.platform.workspace.jps.entities.ContentRootEntity
import com.intellij.platform.workspace.jps.entities.DependencyScope
import com.intellij.platform.workspace.jps.entities.ModuleDependency
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.jps.entities.SourceRootEntity
import com.intellij.platform.workspace.jps.entities.SourceRootTypeId
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.impl.url.toVirtualFileUrl
import java.nio.file.Path
import kotlin.io.path.invariantSeparatorsPathString
import kotlin.io.path.useLines

class JvmTargetEntitiesBuilder(private val context: ImportContext) {
  /**
   * The context's libraries, defaultJdkName, importIjars and ignoredPaths go unused here, so
   * modules get no library or SDK dependencies, unlike the plug-in's import.
   */
  fun writeAll(storage: MutableEntityStorage) {
    val targets = context.targets.filter { it.kind.isJvmTarget }
    val moduleIds = targets.associate { it.id to ModuleId(it.id.toString()) }
    for (target in targets) {
      val isTest = target.kind.kindString.endsWith("_test")
      val sourceRoots = target.sources.map { sourceRootOf(it) }.distinct().sorted().map { dir ->
        val type = if (isTest || context.testSources.matches(dir)) JAVA_TEST else JAVA_SOURCE
        SourceRootEntity(dir.toVirtualFileUrl(context.virtualFileUrlManager), type, context.entitySource)
      }
      val contentRoot = ContentRootEntity(target.baseDirectory.toVirtualFileUrl(context.virtualFileUrlManager), emptyList(), context.entitySource) {
        this.sourceRoots = sourceRoots
      }
      val dependencies = target.dependencies.mapNotNull { label ->
        moduleIds[label]?.let { ModuleDependency(it, label in target.exports, DependencyScope.COMPILE, productionOnTest = false) }
      }
      storage.addEntity(ModuleEntity(target.id.toString(), dependencies, context.entitySource) { contentRoots = listOf(contentRoot) })
      storage.addEntity(contentRoot)
      sourceRoots.forEach { storage.addEntity(it) }
      context.bazelProgressReporter?.details("Imported ${target.id}")
    }
  }

  /** The directory of [file] without the directories its package declaration names. */
  private fun sourceRootOf(file: Path): Path {
    val dir = file.parent
    val packageName = runCatching { file.useLines { lines -> lines.firstNotNullOfOrNull { PACKAGE.find(it)?.groupValues?.get(1) } } }.getOrNull()
      ?: return dir
    val packagePath = packageName.replace('.', '/')
    if (!dir.invariantSeparatorsPathString.endsWith("/$packagePath")) return dir
    return generateSequence(dir) { it.parent }.elementAt(packageName.count { it == '.' } + 1)
  }

  private companion object {
    val PACKAGE = Regex("^\\s*package\\s+([\\w.]+)")
    val JAVA_SOURCE = SourceRootTypeId("java-source")
    val JAVA_TEST = SourceRootTypeId("java-test")
  }
}
