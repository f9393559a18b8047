// Stand-in for the IntelliJ Platform's com.intellij.refactoring.suggested.SuggestedRefactoringProvider: hands on to the project's service.
package com.intellij.refactoring.suggested;

import com.intellij.openapi.project.Project;

public abstract class SuggestedRefactoringProvider {
  public static SuggestedRefactoringProvider getInstance(Project project) { return project.getService(SuggestedRefactoringProvider.class); }

  public void reset() { }
}
