// Stand-in for the IntelliJ Platform's com.intellij.refactoring.util.NonCodeUsageInfo: a usage in comments or non-code text.
package com.intellij.refactoring.util;

import com.intellij.psi.PsiElement;

public class NonCodeUsageInfo extends MoveRenameUsageInfo {
  public NonCodeUsageInfo(PsiElement element) { super(element); }
}
