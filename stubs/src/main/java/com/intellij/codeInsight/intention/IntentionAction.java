// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.intention.IntentionAction: an intention action.
package com.intellij.codeInsight.intention;

public interface IntentionAction extends CommonIntentionAction {
}
