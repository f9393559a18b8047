// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileEditor.FileEditor: only the members this project calls or overrides.
package com.intellij.openapi.fileEditor;

public interface FileEditor {
}
