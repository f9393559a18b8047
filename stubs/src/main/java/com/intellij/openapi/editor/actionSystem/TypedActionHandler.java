// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.actionSystem.TypedActionHandler: only the members this project calls or overrides.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;

public interface TypedActionHandler {
  void execute(Editor editor, char charTyped, DataContext dataContext);
}
