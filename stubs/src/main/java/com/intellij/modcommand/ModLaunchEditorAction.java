// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ModLaunchEditorAction: runs an editor action.
package com.intellij.modcommand;

public record ModLaunchEditorAction(String actionId) implements ModCommand {
}
