// Stand-in for the IntelliJ Platform's com.intellij.openapi.command.CommandProcessorEx: only the members this project calls or overrides.
package com.intellij.openapi.command;

import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class CommandProcessorEx extends CommandProcessor {
  public void enterModal() { }
  public void leaveModal() { }
  public CommandToken startCommand(Project project, String name, Object groupId, UndoConfirmationPolicy undoConfirmationPolicy) { return null; }
  public void finishCommand(CommandToken command, Throwable throwable) { }
  public AccessToken allowMergeGlobalCommands() { return null; }
  /**
   * The body is empty, so this overrides the base method and the runnable never runs, as with
   * every overload below; the platform runs it inside the command.
   */
  public void executeCommand(Project project, Runnable runnable, String name, Object groupId) { }
  public void executeCommand(Project project, Runnable runnable, String name, Object groupId, Document document) { }
  public void executeCommand(Project project, Runnable runnable, String name, Object groupId, UndoConfirmationPolicy undoConfirmationPolicy) { }
  public void executeCommand(Project project, Runnable command, String name, Object groupId, UndoConfirmationPolicy undoConfirmationPolicy, Document document) { }
  public void executeCommand(Project project, Runnable command, String name, Object groupId, UndoConfirmationPolicy undoConfirmationPolicy, boolean shouldRecordCommandForActiveDocument) { }
  public void executeCommand(Project project, Runnable command, String name, Object groupId, UndoConfirmationPolicy undoConfirmationPolicy, boolean shouldRecordCommandForActiveDocument, Document document) { }
  public void setCurrentCommandName(String name) { }
  public void setCurrentCommandGroupId(Object groupId) { }
  public Runnable getCurrentCommand() { return null; }
  public String getCurrentCommandName() { return null; }
  public Object getCurrentCommandGroupId() { return null; }
  public Project getCurrentCommandProject() { return null; }
  /**
   * The action is not run here, unlike the platform, which runs it outside undo tracking.
   */
  public void runUndoTransparentAction(Runnable action) { }
  public AutoCloseable withUndoTransparentAction() { return null; }
  public boolean isUndoTransparentActionInProgress() { return false; }
  public void markCurrentCommandAsGlobal(Project project) { }
  public void addAffectedDocuments(Project project, Document... docs) { }
  public void addAffectedFiles(Project project, VirtualFile... files) { }
  public void allowMergeGlobalCommands(Runnable action) { }
}
