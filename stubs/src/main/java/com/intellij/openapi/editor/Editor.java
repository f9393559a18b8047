// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.Editor: only the members this project calls or overrides.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

public interface Editor extends UserDataHolder {
  Editor[] EMPTY_ARRAY = new Editor[0];

  Document getDocument();
  Project getProject();
  CaretModel getCaretModel();
  EditorSettings getSettings();
  LogicalPosition offsetToLogicalPosition(int offset);
  VisualPosition logicalToVisualPosition(LogicalPosition logicalPos);
  LogicalPosition visualToLogicalPosition(VisualPosition visiblePos);
  boolean isViewer();
  default VisualPosition offsetToVisualPosition(int offset) { return logicalToVisualPosition(offsetToLogicalPosition(offset)); }
  /**
   * This is false unless overridden; the platform's editors report true once released.
   */
  default boolean isDisposed() { return false; }
}
