// Stand-in for the Bazel plug-in's org.jetbrains.bazel.workspace.importer.ImportContext: what the entity builders of one import work from.
package org.jetbrains.bazel.workspace.importer

import com.intellij.platform.util.progress.RawProgressReporter
import com.intellij.platform.util.progress.SequentialProgressReporter
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import org.jetbrains.bazel.commons.RepoMapping
import org.jetbrains.bazel.label.Label
import org.jetbrains.bazel.sync.workspace.languages.java.sourceRoot.DefaultJvmPackagePrefixCalculator
import org.jetbrains.bazel.workspace.indexAdditionalFiles.ProjectViewGlobSet
import org.jetbrains.bsp.protocol.LibraryItem
import org.jetbrains.bsp.protocol.RawBuildTarget
import java.nio.file.Path

class ImportContext(
  val targets: Collection<RawBuildTarget>,
  val libraries: List<LibraryItem>,
  val repoMapping: RepoMapping,
  val projectName: String,
  val workspacePath: Path,
  val defaultJdkName: String?,
  val testSources: ProjectViewGlobSet,
  val ignoredPaths: Set<Path>,
  val jvmPackagePrefixCalculator: DefaultJvmPackagePrefixCalculator,
  val fileToTarget: Map<Path, List<Label>>,
  val virtualFileUrlManager: VirtualFileUrlManager,
  val importIjars: Boolean,
  val entitySource: EntitySource,
  val excludeCompiledSourceCodeInsideJars: Boolean,
  val progressReporter: SequentialProgressReporter?,
  val bazelProgressReporter: RawProgressReporter?,
)
