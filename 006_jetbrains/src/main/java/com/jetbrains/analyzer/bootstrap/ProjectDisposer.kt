/*
 * Shuts down one analyzer project's disposable resources through the IntelliJ Disposer tree.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.command.impl.CommandProcessorImpl
import com.intellij.openapi.util.Disposer

/**
 * Disposes [projectContainer] and then explicitly disposes the [CommandProcessorImpl].
 */
internal fun disposeProject(
  projectContainer: AnalyzerProjectComponentManager,
  commandProcessor: CommandProcessorImpl,
) {
  // Disposing the container also runs callbacks registered on it, such as removal of the VFS
  // listener added in registerProjectServices.
  Disposer.dispose(projectContainer)
  Disposer.dispose(commandProcessor)
}
