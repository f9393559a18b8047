// Stand-in for the IntelliJ Platform's com.intellij.openapi.command.UndoConfirmationPolicy: only the members this project calls or overrides.
package com.intellij.openapi.command;

/**
 * No constants here, unlike the platform's enum.
 */
public enum UndoConfirmationPolicy {
}
