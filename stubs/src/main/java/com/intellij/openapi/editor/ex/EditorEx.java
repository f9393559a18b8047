// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.ex.EditorEx: only the members this project calls or overrides.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

public interface EditorEx extends Editor {
  void reinitSettings();
}
