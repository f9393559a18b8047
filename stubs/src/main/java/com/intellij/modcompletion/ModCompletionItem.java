// Stand-in for the IntelliJ Platform's com.intellij.modcompletion.ModCompletionItem: a completion item that inserts itself by a mod command.
package com.intellij.modcompletion;

import com.intellij.modcommand.ActionContext;
import com.intellij.modcommand.ModCommand;

public interface ModCompletionItem {
  InsertionContext DEFAULT_INSERTION_CONTEXT = new InsertionContext('\n');

  String mainLookupString();

  ModCompletionItemPresentation presentation();

  default Object contextObject() { return null; }

  ModCommand perform(ActionContext context, InsertionContext insertionContext);

  record InsertionContext(char insertionCharacter) { }
}
