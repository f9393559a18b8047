// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.event.EditorEventMulticaster: only the members this project calls or overrides.
package com.intellij.openapi.editor.event;

public interface EditorEventMulticaster {
}
