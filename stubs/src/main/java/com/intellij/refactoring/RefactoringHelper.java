// Stand-in for the IntelliJ Platform's com.intellij.refactoring.RefactoringHelper: an extension that runs along with refactorings.
package com.intellij.refactoring;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import java.util.List;

public interface RefactoringHelper<T> {
  ExtensionPointName<RefactoringHelper<?>> EP_NAME = ExtensionPointName.create("com.intellij.refactoring.helper");

  T prepareOperation(UsageInfo[] usages, List<PsiElement> elements);

  void performOperation(Project project, T operationData);
}
