/*
 * Implements the tab-out scope tracker as a no-op: every registration is discarded, no offset
 * reports a scope ending there, and both removal and lookup return -1.
 */
package com.jetbrains.analyzer.codeServer

import com.intellij.codeInsight.editorActions.TabOutScopesTracker
import com.intellij.openapi.editor.Editor

class AnalyzerTabOutScopesTracker : TabOutScopesTracker {
  override fun registerEmptyScope(editor: Editor, offset: Int, tabOutOffset: Int) {

  }

  override fun registerScopeRange(editor: Editor, rangeStart: Int, rangeEnd: Int, tabOutOffset: Int) {

  }

  override fun hasScopeEndingAt(editor: Editor, offset: Int): Boolean {
    return false
  }

  override fun removeScopeEndingAt(editor: Editor, offset: Int): Int {
    return -1
  }

  override fun getScopeEndingAt(editor: Editor, offset: Int): Int {
    return -1
  }
}
