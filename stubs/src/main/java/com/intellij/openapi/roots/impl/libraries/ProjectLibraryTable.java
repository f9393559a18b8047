// Stand-in for the IntelliJ Platform's com.intellij.openapi.roots.impl.libraries.ProjectLibraryTable: only the members this project calls or overrides.
package com.intellij.openapi.roots.impl.libraries;

import com.intellij.openapi.Disposable;

public interface ProjectLibraryTable extends Disposable {
}
