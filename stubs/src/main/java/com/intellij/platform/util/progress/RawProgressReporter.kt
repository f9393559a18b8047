// Stand-in for the IntelliJ Platform's com.intellij.platform.util.progress.RawProgressReporter: reports progress text, details and fraction.
package com.intellij.platform.util.progress

interface RawProgressReporter {
  fun text(text: String?) = Unit

  fun details(details: String?) = Unit

  fun fraction(fraction: Double?) = Unit
}
