// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.LocalQuickFix: a fix offered for a problem.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface LocalQuickFix {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  String getFamilyName();

  void applyFix(Project project, ProblemDescriptor descriptor);
}
