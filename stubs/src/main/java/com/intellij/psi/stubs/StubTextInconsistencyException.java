// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.StubTextInconsistencyException: reports stubs that disagree with the text.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;

public class StubTextInconsistencyException extends RuntimeException {
  /**
   * Never throws here.
   */
  public static void checkStubTextConsistency(PsiFile file) { }
}
