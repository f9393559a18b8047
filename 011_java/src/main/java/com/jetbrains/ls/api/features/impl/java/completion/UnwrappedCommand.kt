package com.jetbrains.ls.api.features.impl.java.completion

import com.intellij.modcommand.ModCommand

/**
 * A command together with an optional suffix for its label.
 */
data class UnwrappedCommand(
  val command: ModCommand,
  val labelSuffix: String?,
)
