// Stand-in for the IntelliJ Platform's com.intellij.openapi.progress.Cancellation: non-cancellable sections.
package com.intellij.openapi.progress

import com.intellij.openapi.application.AccessToken

object Cancellation {
  @JvmStatic
  fun withNonCancelableSection(): AccessToken = AccessToken.EMPTY_ACCESS_TOKEN
}
