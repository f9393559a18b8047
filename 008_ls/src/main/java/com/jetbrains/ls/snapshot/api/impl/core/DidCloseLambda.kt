/*
 * Builds the close handler for a document. It reloads the file's text from disk and compares it
 * with the text held in state. On a match the state is returned unchanged; otherwise it flags the
 * caller and invalidates the file.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import andel.text.TextFragmentCharSequence
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.filesystem.FileUrlVirtualFile
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.snapshot.api.impl.core.rocks.TransientState
import fleet.util.async.catching
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

@Suppress("SSBasedInspection")
internal fun didCloseLambda(
  fileText: TextFragmentCharSequence?,
  state: TransientState,
  invalidated: Ref.BooleanRef,
  fileUrl: FileUrl
): suspend (LSAnalysisContext, CoroutineScope) -> TransientState = { _, _ ->
  // the stored text is null when it could not be loaded
  val currentText = catching {
    // A load failure becomes null, so an unreadable file counts as unchanged only when fileText is
    // also null.
    LoadTextUtil.loadText(FileUrlVirtualFile(fileUrl))
  }.getOrNull()

  if (currentText?.toString() == fileText?.toString()) {
    state
  }
  else {
    // The shared Ref lets the caller tell, after the lambda runs, that invalidation happened.
    invalidated.element = true
    state.invalidate(listOf(fileUrl))
  }
}
