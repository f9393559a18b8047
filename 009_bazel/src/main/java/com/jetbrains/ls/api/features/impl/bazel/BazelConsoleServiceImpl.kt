/*
 * Supplies the build and sync consoles, each a TaskConsoleImpl that logs its messages under the
 * name BUILD or SYNC.
 */
package com.jetbrains.ls.api.features.impl.bazel

import org.jetbrains.bazel.progress.ConsoleService
import org.jetbrains.bazel.progress.TaskConsole

class BazelConsoleServiceImpl : ConsoleService {
    override val buildConsole: TaskConsole = TaskConsoleImpl("BUILD")
    override val syncConsole: TaskConsole = TaskConsoleImpl("SYNC")
}
