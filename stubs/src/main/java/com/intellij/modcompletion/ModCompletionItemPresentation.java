// Stand-in for the IntelliJ Platform's com.intellij.modcompletion.ModCompletionItemPresentation: how a completion item is shown.
package com.intellij.modcompletion;

import com.intellij.openapi.util.text.MarkupText;

public record ModCompletionItemPresentation(MarkupText mainText, MarkupText detailText) {
}
