// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.ProblemDescriptorUtil: renders problem messages.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public final class ProblemDescriptorUtil {
  /**
   * Returns the template as is; the platform fills in #ref and #loc.
   */
  public static String renderDescriptionMessage(ProblemDescriptor descriptor, PsiElement element) { return descriptor.getDescriptionTemplate(); }
}
