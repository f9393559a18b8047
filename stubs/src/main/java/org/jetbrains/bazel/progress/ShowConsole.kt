// Stand-in for the Bazel plug-in's org.jetbrains.bazel.progress.ShowConsole: when a console is shown.
package org.jetbrains.bazel.progress

enum class ShowConsole { ALWAYS, ON_FAIL, NEVER }
