// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.ResolveScopeManager: only the members this project calls or overrides.
package com.intellij.psi.impl;

public abstract class ResolveScopeManager {
}
