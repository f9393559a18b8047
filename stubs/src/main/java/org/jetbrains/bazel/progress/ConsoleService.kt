// Stand-in for the Bazel plug-in's org.jetbrains.bazel.progress.ConsoleService: the build and sync consoles of a project.
package org.jetbrains.bazel.progress

interface ConsoleService {
  val buildConsole: TaskConsole
  val syncConsole: TaskConsole
}
