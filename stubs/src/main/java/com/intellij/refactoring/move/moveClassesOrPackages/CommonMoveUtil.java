// Stand-in for the IntelliJ Platform's com.intellij.refactoring.move.moveClassesOrPackages.CommonMoveUtil: points usages at moved elements.
package com.intellij.refactoring.move.moveClassesOrPackages;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import java.util.Map;

public final class CommonMoveUtil {
  public static void retargetUsages(UsageInfo[] usages, Map<PsiElement, PsiElement> oldToNewElementsMapping) { }
}
