// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.CompletionInitializationContextImpl: only the members this project calls or overrides.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiFile;

public class CompletionInitializationContextImpl {
  private final OffsetsInFile hostOffsets;

  public CompletionInitializationContextImpl(OffsetsInFile hostOffsets) { this.hostOffsets = hostOffsets; }

  public OffsetsInFile getHostOffsets() { return hostOffsets; }

  public OffsetMap getOffsetMap() { return hostOffsets.getOffsets(); }

  public PsiFile getFile() { return hostOffsets.getFile(); }
}
