// Stand-in for the IntelliJ Platform's com.intellij.platform.util.progress.ProgressSteps: progress of the current coroutine step.
package com.intellij.platform.util.progress

/**
 * The size is ignored here and the reporter reports nothing, while the platform splits the current
 * step into size parts.
 */
fun internalCurrentStepAsSequential(size: Int): SequentialProgressReporterHandle =
  SequentialProgressReporterHandle(object : SequentialProgressReporter {})

fun createProgressPipe(): ProgressPipe = ProgressPipe()
