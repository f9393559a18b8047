// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.ProblemsHolder: collects the problems of one file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final InspectionManager manager;
  private final PsiFile file;
  private final boolean onTheFly;
  private final List<ProblemDescriptor> problems = new ArrayList<>();

  public ProblemsHolder(InspectionManager manager, PsiFile file, boolean onTheFly) {
    this.manager = manager;
    this.file = file;
    this.onTheFly = onTheFly;
  }

  public void registerProblem(PsiElement element, String description, LocalQuickFix... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public void registerProblem(PsiElement element, String description, ProblemHighlightType type, LocalQuickFix... fixes) {
    problems.add(new ProblemDescriptor() {
      @Override public PsiElement getPsiElement() { return element; }
      @Override public String getDescriptionTemplate() { return description; }
      @Override public ProblemHighlightType getHighlightType() { return type; }
      @Override public LocalQuickFix[] getFixes() { return fixes; }
    });
  }

  public List<ProblemDescriptor> getResults() { return problems; }

  public ProblemDescriptor[] getResultsArray() { return problems.toArray(new ProblemDescriptor[0]); }

  public PsiFile getFile() { return file; }

  public InspectionManager getManager() { return manager; }

  public boolean isOnTheFly() { return onTheFly; }
}
