// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.actionSystem.TypedActionHandlerEx: only the members this project calls or overrides.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;

public interface TypedActionHandlerEx extends TypedActionHandler {
  void beforeExecute(Editor editor, char c, DataContext context, ActionPlan plan);
}
