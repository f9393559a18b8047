// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.daemon.impl.analysis.JavaErrorFixProvider: the fixes of Java compilation errors; an extension point.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.intention.CommonIntentionAction;
import com.intellij.java.codeserver.highlighting.errors.JavaCompilationError;
import com.intellij.openapi.extensions.ExtensionPointName;
import java.util.function.Consumer;

public interface JavaErrorFixProvider {
  ExtensionPointName<JavaErrorFixProvider> EP_NAME = ExtensionPointName.create("com.intellij.java.error.fix");

  void registerFixes(JavaCompilationError<?, ?> error, Consumer<? super CommonIntentionAction> sink);
}
