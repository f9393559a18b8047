// Stand-in for the IntelliJ Platform's com.intellij.platform.util.progress.ProgressState: the text, details and fraction a step reports.
package com.intellij.platform.util.progress

data class ProgressState(val text: String?, val details: String?, val fraction: Double?)
