// Stand-in for the IntelliJ Platform's com.intellij.openapi.roots.ModuleRootManager: only the members this project calls or overrides.
package com.intellij.openapi.roots;

public interface ModuleRootManager {
}
