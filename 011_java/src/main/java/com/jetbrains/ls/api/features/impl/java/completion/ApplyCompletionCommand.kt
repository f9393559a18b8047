/*
 * Registers one LSP command, the completion apply command, with its title and id; its handler is
 * ModCommandExecutor, which runs the command's serialized data.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptorProvider

object ApplyCompletionCommand : LSCommandDescriptorProvider {
  const val APPLY_COMMAND_ID = "jetbrains.java.completion.apply"

  override val commandDescriptors: List<LSCommandDescriptor>
    get() = listOf(APPLY_DESCRIPTOR)

  private val APPLY_DESCRIPTOR = LSCommandDescriptor(
    "Apply Completion Item",
    APPLY_COMMAND_ID,
    ModCommandExecutor,
  )
}
