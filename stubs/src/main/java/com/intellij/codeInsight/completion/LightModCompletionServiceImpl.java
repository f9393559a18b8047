// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.LightModCompletionServiceImpl: finds mod completion items.
package com.intellij.codeInsight.completion;

import com.intellij.modcompletion.ModCompletionItem;
import com.intellij.psi.PsiFile;
import java.util.function.Consumer;

public final class LightModCompletionServiceImpl {
  public static int computePrefixStart(PsiFile file, int offset) { return offset; }

  /**
   * Passes no items to the sink in this stub, while the platform reports the completion items it
   * finds.
   */
  public static void getItems(PsiFile file, int prefixStart, int offset, int invocationCount, CompletionType type, Consumer<ModCompletionItem> sink) { }
}
