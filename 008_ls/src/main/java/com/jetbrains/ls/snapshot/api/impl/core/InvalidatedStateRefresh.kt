/*
 * Produces the transient state that results from invalidating a fixed set of file URLs.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import com.jetbrains.ls.snapshot.api.impl.core.rocks.toList
import com.jetbrains.ls.snapshot.api.impl.core.rocks.FileUrlList
import kotlinx.coroutines.CoroutineScope

internal class InvalidatedStateRefresh(
  private val state: TransientState,
  private val invalidatedFiles: FileUrlList,
) {
  suspend operator fun invoke(context: LSAnalysisContext, scope: CoroutineScope): TransientState {
    // The URL set is converted to a list on each call, and the stored state is the starting point
    // every time.
    return state.invalidate(invalidatedFiles.toList())
  }
}
