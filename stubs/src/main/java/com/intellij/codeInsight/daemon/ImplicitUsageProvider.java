// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.daemon.ImplicitUsageProvider: declarations used implicitly.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

public interface ImplicitUsageProvider {
  boolean isImplicitUsage(PsiElement element);

  boolean isImplicitRead(PsiElement element);

  boolean isImplicitWrite(PsiElement element);
}
