// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.TargetElementUtil: finds the element at the caret.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiFile;

public class TargetElementUtil {
  /**
   * Never moves the offset, unlike the platform.
   */
  public static int adjustOffset(PsiFile file, Document document, int offset) { return offset; }
}
