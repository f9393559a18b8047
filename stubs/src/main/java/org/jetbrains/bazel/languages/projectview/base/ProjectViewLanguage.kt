// Stand-in for the Bazel plug-in's org.jetbrains.bazel.languages.projectview.base.ProjectViewLanguage: the project view file language.
package org.jetbrains.bazel.languages.projectview.base

import com.intellij.lang.Language

object ProjectViewLanguage : Language("projectview")
