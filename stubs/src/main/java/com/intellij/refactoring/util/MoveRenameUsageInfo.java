// Stand-in for the IntelliJ Platform's com.intellij.refactoring.util.MoveRenameUsageInfo: a usage of a moved or renamed element.
package com.intellij.refactoring.util;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;

public class MoveRenameUsageInfo extends UsageInfo {
  public MoveRenameUsageInfo(PsiElement element) { super(element); }
}
