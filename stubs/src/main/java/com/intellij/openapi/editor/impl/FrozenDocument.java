// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.impl.FrozenDocument: only the members this project calls or overrides.
package com.intellij.openapi.editor.impl;

public class FrozenDocument {
}
