// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.BaseCompletionLookupArranger: arranges the found items.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.openapi.util.Pair;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class BaseCompletionLookupArranger {
  private final List<LookupElement> items = new ArrayList<>();
  private final Map<LookupElement, PrefixMatcher> matchers = new IdentityHashMap<>();

  public BaseCompletionLookupArranger(CompletionProcessEx process) { }

  public void addElement(LookupElement element, Object sorter, PrefixMatcher matcher, LookupElementPresentation presentation) {
    items.add(element);
    matchers.put(element, matcher);
  }

  public PrefixMatcher itemMatcher(LookupElement item) { return matchers.get(item); }

  /**
   * The sorter is ignored: items keep insertion order with index 0 selected, whereas IntelliJ
   * sorts them by relevance.
   */
  public Pair<List<LookupElement>, Integer> arrangeItems() { return new Pair<>(new ArrayList<>(items), 0); }
}
