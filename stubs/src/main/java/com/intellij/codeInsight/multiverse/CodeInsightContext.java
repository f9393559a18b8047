// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.multiverse.CodeInsightContext: only the members this project calls or overrides.
package com.intellij.codeInsight.multiverse;

public interface CodeInsightContext {
}
