// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.EditorKind: only the members this project calls or overrides.
package com.intellij.openapi.editor;

/**
 * Only one kind is defined here; the platform's enum has more.
 */
public enum EditorKind { MAIN_EDITOR }
