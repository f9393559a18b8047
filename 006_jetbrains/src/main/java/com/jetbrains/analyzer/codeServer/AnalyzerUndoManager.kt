/*
 * Provides an undo manager that keeps no history. Performed actions are dropped, and undo and redo
 * are never reported as available or in progress. Calls that would run an undo or redo, or
 * describe one, throw.
 */
package com.jetbrains.analyzer.codeServer

import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.command.undo.UndoableAction
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.util.Pair

class AnalyzerUndoManager: UndoManager() {
  /**
   * Both notifications are ignored, so nothing reported here can later be undone.
   */
  override fun undoableActionPerformed(action: UndoableAction) = Unit

  override fun nonundoableActionPerformed(ref: DocumentReference, isGlobal: Boolean) = Unit

  override fun isUndoInProgress(): Boolean = false

  override fun isRedoInProgress(): Boolean = false

  /**
   * Throws unconditionally, so callers must check isUndoAvailable first, which here is always
   * false.
   */
  override fun undo(editor: FileEditor?) = throw UnsupportedOperationException()

  override fun redo(editor: FileEditor?) = throw UnsupportedOperationException()

  override fun isUndoAvailable(editor: FileEditor?): Boolean = false

  override fun isRedoAvailable(editor: FileEditor?): Boolean = false

  override fun getUndoActionNameAndDescription(editor: FileEditor?): Pair<String, String> =
    throw UnsupportedOperationException()

  override fun getRedoActionNameAndDescription(editor: FileEditor?): Pair<String, String> =
    throw UnsupportedOperationException()

  override fun getNextUndoNanoTime(editor: FileEditor): Long = -1

  override fun getNextRedoNanoTime(editor: FileEditor): Long = -1

  override fun isNextUndoAskConfirmation(editor: FileEditor): Boolean = false

  override fun isNextRedoAskConfirmation(editor: FileEditor): Boolean = false
}
