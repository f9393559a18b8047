// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.event.EditorFactoryListener: only the members this project calls or overrides.
package com.intellij.openapi.editor.event;

public interface EditorFactoryListener {
  default void editorCreated(EditorFactoryEvent event) { }
  default void editorReleased(EditorFactoryEvent event) { }
}
