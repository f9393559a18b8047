// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.daemon.impl.quickfix.EnableOptimizeImportsOnTheFlyFix: turns on optimizing imports on the fly.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.modcommand.ActionContext;
import com.intellij.modcommand.ModCommand;
import com.intellij.modcommand.ModCommandAction;
import com.intellij.modcommand.Presentation;

public class EnableOptimizeImportsOnTheFlyFix implements ModCommandAction {
  @Override public String getFamilyName() { return "Optimize imports on the fly"; }

  @Override public Presentation getPresentation(ActionContext context) { return Presentation.of(getFamilyName()); }

  /**
   * Changes nothing in this stub, while the platform's fix turns on optimizing imports on the fly.
   */
  @Override public ModCommand perform(ActionContext context) { return ModCommand.nop(); }
}
