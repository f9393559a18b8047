// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.ProblemDescriptor: a problem found by an inspection.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  PsiElement getPsiElement();

  default String getDescriptionTemplate() { return null; }

  default com.intellij.openapi.util.TextRange getTextRangeInElement() { return null; }

  default LocalQuickFix[] getFixes() { return null; }

  default ProblemHighlightType getHighlightType() { return ProblemHighlightType.GENERIC_ERROR_OR_WARNING; }
}
