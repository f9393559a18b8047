// Stand-in for the IntelliJ Platform's com.intellij.openapi.command.undo.DocumentReference: only the members this project calls or overrides.
package com.intellij.openapi.command.undo;

public interface DocumentReference {
}
