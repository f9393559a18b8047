/*
 * Compares the text loaded from storage for a file with the text sent on open; on a difference it
 * sets the shared flag and invalidates that file in the state.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import fleet.util.async.catching
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class LSServerDidOpenCheck(
  private val fileText: String,
  private val state: TransientState,
  private val invalidated: Ref.BooleanRef,
  private val fileUrl: FileUrl,
) {
  suspend operator fun invoke(context: LSAnalysisContext?, scope: CoroutineScope): TransientState {
    // a failed load counts as a mismatch
    val storedText = catching { LSServerStoredText(fileUrl)(this) }.getOrNull()
    // toString gives a content comparison with the String; a null storedText never matches
    // fileText.
    return if (storedText?.toString() == fileText) {
      state
    }
    else {
      invalidated.element = true
      state.invalidate(listOf(fileUrl))
    }
  }
}
