// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.ModCommandQuickFix: a quick fix that gives a mod command.
package com.intellij.codeInspection;

import com.intellij.modcommand.ModCommand;
import com.intellij.openapi.project.Project;

public abstract class ModCommandQuickFix implements LocalQuickFix {
  public abstract ModCommand perform(Project project, ProblemDescriptor descriptor);

  public String getName() { return getFamilyName(); }

  @Override
  public final void applyFix(Project project, ProblemDescriptor descriptor) { }
}
