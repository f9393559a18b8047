// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.editorActions.TabOutScopesTracker: only the members this project calls or overrides.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;

public interface TabOutScopesTracker {
  default void registerEmptyScope(Editor editor, int offset, int tabOutOffset) { }
  default void registerScopeRange(Editor editor, int rangeStart, int rangeEnd, int tabOutOffset) { }
  default boolean hasScopeEndingAt(Editor editor, int offset) { return false; }
  default int removeScopeEndingAt(Editor editor, int offset) { return 0; }
  default int getScopeEndingAt(Editor editor, int offset) { return 0; }
}
