// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.CompletionService: runs the completion contributors.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.application.ApplicationManager;
import java.util.function.Consumer;

public abstract class CompletionService {
  public static CompletionService getCompletionService() { return ApplicationManager.getApplication().getService(CompletionService.class); }

  public abstract void performCompletion(CompletionParameters parameters, Consumer<? super CompletionResult> consumer);
}
