// Stand-in for the IntelliJ Platform's com.intellij.openapi.command.undo.UndoManager: only the members this project calls or overrides.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.fileEditor.FileEditor;

public class UndoManager {
  public void undoableActionPerformed(UndoableAction action) { }
  public void nonundoableActionPerformed(DocumentReference ref, boolean isGlobal) { }
  public boolean isUndoInProgress() { return false; }
  public boolean isRedoInProgress() { return false; }
  /**
   * This does nothing here, and the availability checks below always give false; the platform's
   * manager reverts the editor's last command.
   */
  public void undo(FileEditor editor) { }
  public void redo(FileEditor editor) { }
  public boolean isUndoAvailable(FileEditor editor) { return false; }
  public boolean isRedoAvailable(FileEditor editor) { return false; }
  public com.intellij.openapi.util.Pair<String, String> getUndoActionNameAndDescription(FileEditor editor) { return null; }
  public com.intellij.openapi.util.Pair<String, String> getRedoActionNameAndDescription(FileEditor editor) { return null; }
  public long getNextUndoNanoTime(FileEditor editor) { return 0; }
  public long getNextRedoNanoTime(FileEditor editor) { return 0; }
  public boolean isNextUndoAskConfirmation(FileEditor editor) { return false; }
  public boolean isNextRedoAskConfirmation(FileEditor editor) { return false; }
}
