// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.file.impl.FileManager: only the members this project calls or overrides.
package com.intellij.psi.impl.file.impl;

public interface FileManager {
}
