// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.CompletionProcess: a running completion.
package com.intellij.codeInsight.completion;

public interface CompletionProcess {
  boolean isAutopopupCompletion();
}
