// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.CompletionParameters: the input of a completion.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

/**
 * Lacks the position element, completion type and invocation count that IntelliJ's parameters
 * carry.
 */
public class CompletionParameters {
  private final CompletionProcess process;
  private final Editor editor;
  private final PsiFile originalFile;
  private final int offset;
  private boolean testingMode;

  public CompletionParameters(CompletionProcess process, Editor editor, PsiFile originalFile, int offset) {
    this.process = process; this.editor = editor; this.originalFile = originalFile; this.offset = offset;
  }

  public CompletionProcess getProcess() { return process; }
  public Editor getEditor() { return editor; }
  public PsiFile getOriginalFile() { return originalFile; }
  public int getOffset() { return offset; }
  public boolean isTestingMode() { return testingMode; }
  public void setTestingMode(boolean testingMode) { this.testingMode = testingMode; }
}
