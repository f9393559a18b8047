// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.lookup.LookupElementPresentation: how an item is shown.
package com.intellij.codeInsight.lookup;

public class LookupElementPresentation {
  private String itemText;
  private String tailText;
  private String typeText;

  public static LookupElementPresentation renderElement(LookupElement element) {
    LookupElementPresentation presentation = new LookupElementPresentation();
    // Only the item text is filled, while the platform asks the element to render its tail and
    // type text too.
    presentation.itemText = element.getLookupString();
    return presentation;
  }

  public String getItemText() { return itemText; }
  public String getTailText() { return tailText; }
  public String getTypeText() { return typeText; }
}
