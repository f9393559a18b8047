// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.impl.PlatformCoroutineSupport: the platform's UI dispatchers.
package com.intellij.openapi.application.impl

import com.intellij.openapi.application.CoroutineSupport
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class PlatformCoroutineSupport : CoroutineSupport {
  /**
   * Default pool for every kind here, not the EDT.
   */
  override fun uiDispatcher(kind: CoroutineSupport.UiDispatcherKind, immediate: Boolean): CoroutineDispatcher = Dispatchers.Default
}
