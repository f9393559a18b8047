package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.toList
import fleet.fastutil.ints.IntList
import kotlinx.coroutines.CoroutineScope

private class InvalidatedStateRefresh(
  private val state: TransientState,
  private val invalidatedFiles: IntList,
) {
  /**
   * Neither the context nor the scope is used; the result is the state with the given files
   * invalidated.
   */
  suspend operator fun invoke(context: LSAnalysisContext, scope: CoroutineScope): TransientState {
    return state.invalidate(invalidatedFiles.toList())
  }
}
