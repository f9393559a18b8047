// Stand-in for the Bazel plug-in's org.jetbrains.bazel.workspacemodel.entities.BazelModuleExtensions: reads the Bazel data of a module.
package org.jetbrains.bazel.workspacemodel.entities

import com.intellij.platform.workspace.jps.entities.ModuleEntity
import org.jetbrains.bazel.label.Label

/** Modules made from a target are named by its label; other modules have no Bazel data. */
val ModuleEntity.bazelModuleExtension: BazelModuleExtension?
  get() = Label.parseOrNull(name)?.let { BazelModuleExtension(it) }
