// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileEditor.impl.text.AsyncEditorLoader: only the members this project calls or overrides.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.editor.Editor;

public final class AsyncEditorLoader {
  /**
   * This is always true, unlike the platform, where it is false until loading ends.
   */
  public static boolean isEditorLoaded(Editor editor) { return true; }
}
