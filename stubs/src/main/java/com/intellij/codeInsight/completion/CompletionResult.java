// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.CompletionResult: an item found by completion.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public interface CompletionResult {
  LookupElement getLookupElement();
  Object getSorter();
  PrefixMatcher getPrefixMatcher();
}
