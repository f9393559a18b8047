// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.OffsetsInFile: offsets in a file.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiFile;

public class OffsetsInFile {
  private final PsiFile file;
  private final OffsetMap offsets;

  public OffsetsInFile(PsiFile file, OffsetMap offsets) { this.file = file; this.offsets = offsets; }

  public PsiFile getFile() { return file; }

  public OffsetMap getOffsets() { return offsets; }
}
