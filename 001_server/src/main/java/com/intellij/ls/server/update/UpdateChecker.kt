package com.intellij.ls.server.update

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A live feed of the newest update this session has seen. Its value is `null`
 * until a check finds one.
 */
class UpdateChecker internal constructor(val update: StateFlow<UpdateAvailableParams?>) {
  /**
   * Holds one shared instance whose flow is read-only and never receives a value, so collectors
   * only ever see null.
   */
  companion object {
    /** Used when update checks are disabled; [update] stays `null`. */
    val disabled = UpdateChecker(MutableStateFlow<UpdateAvailableParams?>(null).asStateFlow())
  }
}
