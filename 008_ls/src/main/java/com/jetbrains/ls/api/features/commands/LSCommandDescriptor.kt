package com.jetbrains.ls.api.features.commands

/**
 * A command of workspace/executeCommand: [name] is the command id the client sends, [title] what
 * it shows, and [executor] runs it.
 */
data class LSCommandDescriptor(
  val title: String,
  val name: String,
  val executor: LSCommandExecutor,
)
