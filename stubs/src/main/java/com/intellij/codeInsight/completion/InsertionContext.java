// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.InsertionContext: where a chosen completion item is inserted.
package com.intellij.codeInsight.completion;

public class InsertionContext {
}
