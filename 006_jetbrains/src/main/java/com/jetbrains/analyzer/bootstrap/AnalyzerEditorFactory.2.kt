package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.KERNEL_EDITOR_ID_KEY
import com.intellij.openapi.editor.impl.ad.isRhizomeAdRebornEnabled

/**
 * Walks every client's editor manager lazily, so callers that stop early never touch the remaining
 * clients.
 */
internal fun collectAllEditors(): Sequence<Editor> {
  return ClientEditorManager.getAllInstances().asSequence().flatMap { it.editorsSequence() }
}

internal fun ensureKernelEditorId(document: Document) {
  // Assigns an id only when the flag is on and none is set yet, so repeated calls keep the first
  // id.
  if (isRhizomeAdRebornEnabled() && document.getUserData(KERNEL_EDITOR_ID_KEY) == null) {
    document.putUserData(KERNEL_EDITOR_ID_KEY, EditorId.create())
  }
}
