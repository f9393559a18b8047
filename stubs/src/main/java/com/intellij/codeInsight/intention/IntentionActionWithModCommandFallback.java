// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.intention.IntentionActionWithModCommandFallback: an intention with a mod command form.
package com.intellij.codeInsight.intention;

import com.intellij.modcommand.ModCommandAction;

public interface IntentionActionWithModCommandFallback extends IntentionAction {
  static ModCommandAction getFallbackModCommandActionFor(IntentionAction action) { return null; }
}
