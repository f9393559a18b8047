// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ModChooseAction: lets the user choose one of several actions.
package com.intellij.modcommand;

import java.util.List;

public record ModChooseAction(String title, List<? extends ModCommandAction> actions) implements ModCommand {
}
