// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.blockingCallsDetection.MethodContext: a called method to check.
package com.intellij.codeInspection.blockingCallsDetection;

import com.intellij.psi.PsiMethod;

public final class MethodContext {
  private final PsiMethod element;
  private final boolean methodNonBlocking;

  public MethodContext(PsiMethod element, boolean methodNonBlocking) {
    this.element = element;
    this.methodNonBlocking = methodNonBlocking;
  }

  public PsiMethod getElement() { return element; }

  public boolean isMethodNonBlocking() { return methodNonBlocking; }
}
