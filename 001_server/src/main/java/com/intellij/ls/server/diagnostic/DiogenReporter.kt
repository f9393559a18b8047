package com.intellij.ls.server.diagnostic

/**
 * Reports server errors to Diogen.
 */
interface DiogenReporter {
  /** Submits a server error. */
  fun submit(throwable: Throwable)

  /** Disabled reporter: ignores every submitted error. */
  object Disabled : DiogenReporter {
    // Returns without reading the throwable, so submitting never fails and nothing is kept.
    override fun submit(throwable: Throwable) = Unit
  }
}
