// Stand-in for the IntelliJ Platform's com.intellij.openapi.command.CommandProcessor: runs commands.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public abstract class CommandProcessor {
  public static CommandProcessor getInstance() { return ApplicationManager.getApplication().getService(CommandProcessor.class); }

  /**
   * This only runs the runnable; the platform also records it as a command for undo.
   */
  public void executeCommand(Project project, Runnable runnable, String name, Object groupId) { runnable.run(); }
}
