// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.CompletionUtil: only the members this project calls or overrides.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import java.util.List;

public final class CompletionUtil {
  /**
   * Caret offset, not the identifier end as in the platform.
   */
  public static int calcIdEndOffset(CompletionProcessEx process) { return process.getCaret().getOffset(); }

  public static InsertionContext createInsertionContext(List<LookupElement> lookupItems, LookupElement item, char completionChar, Editor editor, PsiFile psiFile, int caretOffset, int idEndOffset, OffsetMap offsetMap) {
    return new InsertionContext();
  }
}
