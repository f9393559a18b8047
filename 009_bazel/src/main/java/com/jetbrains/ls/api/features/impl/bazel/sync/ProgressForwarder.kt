/*
 * Flow collector that passes each ProgressState it receives straight to
 * ImportProgressTracker.updateFromState, one at a time in emission order.
 */
package com.jetbrains.ls.api.features.impl.bazel.sync

import com.intellij.platform.util.progress.ProgressState
import com.jetbrains.ls.api.features.impl.bazel.ImportProgressTracker

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressForwarder(
  private val handler: ImportProgressTracker,
) : FlowCollector<ProgressState> {
  private suspend fun onProgress(state: ProgressState) {
    handler.updateFromState(state)
  }

  override suspend fun emit(value: ProgressState) {
    onProgress(value)
  }
}
