// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.CompletionInitializationUtil: prepares a completion.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import java.util.function.Supplier;

public final class CompletionInitializationUtil {
  public interface OffsetsUpdate {
    OffsetsInFile ensureUpdatedAndGetNewOffsets();
  }

  /**
   * Always throws, whereas IntelliJ builds the context from the editor and caret.
   */
  public static CompletionInitializationContextImpl createCompletionInitializationContext(Project project, Editor editor, Caret caret, int invocationCount, CompletionType completionType) {
    throw new UnsupportedOperationException("completion is not available");
  }

  public static OffsetsUpdate insertDummyIdentifier(CompletionInitializationContextImpl context, CompletionProcessEx process) {
    throw new UnsupportedOperationException("completion is not available");
  }

  /**
   * Returns the host offsets unchanged, with no injected-language lookup.
   */
  public static OffsetsInFile toInjectedIfAny(PsiFile originalFile, OffsetsInFile hostCopyOffsets) { return hostCopyOffsets; }

  public static CompletionParameters createCompletionParameters(CompletionInitializationContextImpl context, CompletionProcessEx process, OffsetsInFile finalOffsets) {
    throw new UnsupportedOperationException("completion is not available");
  }
}
