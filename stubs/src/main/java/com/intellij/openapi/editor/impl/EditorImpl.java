// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.impl.EditorImpl: only the members this project calls or overrides.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.util.Key;

public final class EditorImpl {
  public static final Key<Boolean> DISABLE_CARET_SHIFT_ON_WHITESPACE_INSERTION = Key.create("DISABLE_CARET_SHIFT_ON_WHITESPACE_INSERTION");
}
