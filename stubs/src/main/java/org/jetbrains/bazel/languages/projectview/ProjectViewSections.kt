// Stand-in for the Bazel plug-in's org.jetbrains.bazel.languages.projectview.ProjectViewSections: section accessors of a project view.
package org.jetbrains.bazel.languages.projectview

import com.intellij.openapi.project.Project

fun Project.projectView(): ProjectView = ProjectViewService.getInstance(this).projectViewState.value

val ProjectView.directories: List<String>
  get() = sections["directories"].orEmpty()

val ProjectView.targets: List<String>
  get() = sections["targets"].orEmpty()

val ProjectView.testSources: List<String>
  get() = sections["test_sources"].orEmpty()

val ProjectView.importIjars: Boolean
  get() = sections["import_ijars"]?.firstOrNull() == "true"

val ProjectView.deriveTargetsFromDirectories: Boolean
  get() = sections["derive_targets_from_directories"]?.firstOrNull() == "true"
