// Stand-in for the IntelliJ Platform's com.intellij.refactoring.rename.RenameUtil: finds rename usages and renames.
package com.intellij.refactoring.rename;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import java.util.Map;

public final class RenameUtil {
  public static UsageInfo[] findUsages(PsiElement element, String newName, boolean searchInStringsAndComments, boolean searchForTextOccurrences, Map<? extends PsiElement, String> allRenames) {
    return new UsageInfo[0];
  }

  /**
   * Renames nothing here, unlike the platform, which renames element and usages.
   */
  public static void doRename(PsiElement element, String newName, UsageInfo[] usages, Project project, RefactoringElementListener listener) { }
}
