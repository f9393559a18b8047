// Stand-in for the IntelliJ Platform's com.intellij.platform.util.progress.SequentialProgressReporter: reports progress as a sequence of steps.
package com.intellij.platform.util.progress

interface SequentialProgressReporter
