// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.BooleanRunnable: only the members this project calls or overrides.
package com.intellij.psi.impl;

public interface BooleanRunnable {
}
