// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.ProblemsHolder: collects the problems of one file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final PsiFile file;
  private final List<ProblemDescriptor> problems = new ArrayList<>();

  public ProblemsHolder(InspectionManager manager, PsiFile file, boolean onTheFly) {
    this.file = file;
  }

  public void registerProblem(PsiElement element, String description, LocalQuickFix... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public void registerProblem(PsiElement element, String description, ProblemHighlightType type, LocalQuickFix... fixes) {
    // The highlight type and fixes are dropped here, so each descriptor reports the default type
    // and null fixes, while the platform keeps both.
    problems.add(new ProblemDescriptor() {
      @Override public PsiElement getPsiElement() { return element; }
      @Override public String getDescriptionTemplate() { return description; }
    });
  }

  public List<ProblemDescriptor> getResults() { return problems; }

  public ProblemDescriptor[] getResultsArray() { return problems.toArray(new ProblemDescriptor[0]); }

  public PsiFile getFile() { return file; }
}
