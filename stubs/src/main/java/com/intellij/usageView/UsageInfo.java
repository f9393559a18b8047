// Stand-in for the IntelliJ Platform's com.intellij.usageView.UsageInfo: a usage found by a search.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

public class UsageInfo {
  private final PsiElement element;
  private final PsiReference reference;

  public UsageInfo(PsiElement element) { this.element = element; this.reference = null; }

  public UsageInfo(PsiReference reference) { this.element = reference.getElement(); this.reference = reference; }

  public PsiElement getElement() { return element; }

  public PsiReference getReference() { return reference; }

  public PsiFile getFile() { return element == null ? null : element.getContainingFile(); }

  /**
   * Only null-checks here, while the platform also asks the element whether it is writable.
   */
  public boolean isWritable() { return element != null; }
}
