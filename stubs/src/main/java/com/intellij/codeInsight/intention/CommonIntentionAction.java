// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.intention.CommonIntentionAction: an intention or mod command action.
package com.intellij.codeInsight.intention;

import com.intellij.modcommand.ModCommandAction;

public interface CommonIntentionAction {
  String getFamilyName();

  default ModCommandAction asModCommandAction() { return null; }
}
