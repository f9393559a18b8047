// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileTypes.FileNameMatcher: only the members this project calls or overrides.
package com.intellij.openapi.fileTypes;

public interface FileNameMatcher {
}
