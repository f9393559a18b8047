// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.lookup.LookupElement: an item of a completion list.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;

public abstract class LookupElement {
  public abstract String getLookupString();

  public boolean requiresCommittedDocuments() { return true; }

  public void handleInsert(InsertionContext context) { }
}
