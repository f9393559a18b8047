// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ModCommandAction: an action that gives a mod command.
package com.intellij.modcommand;

import com.intellij.codeInsight.intention.CommonIntentionAction;

public interface ModCommandAction extends CommonIntentionAction {
  Presentation getPresentation(ActionContext context);

  ModCommand perform(ActionContext context);

  @Override default ModCommandAction asModCommandAction() { return this; }
}
