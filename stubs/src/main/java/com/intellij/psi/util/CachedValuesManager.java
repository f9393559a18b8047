// Stand-in for the IntelliJ Platform's com.intellij.psi.util.CachedValuesManager: only the members this project calls or overrides.
package com.intellij.psi.util;

public abstract class CachedValuesManager {
}
