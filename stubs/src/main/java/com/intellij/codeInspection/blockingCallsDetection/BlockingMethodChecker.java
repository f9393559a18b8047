// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.blockingCallsDetection.BlockingMethodChecker: tells blocking methods.
package com.intellij.codeInspection.blockingCallsDetection;

import com.intellij.psi.PsiFile;

public interface BlockingMethodChecker {
  boolean isApplicable(PsiFile file);

  boolean isMethodBlocking(MethodContext context);
}
