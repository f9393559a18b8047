// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.smartPointers.SmartPointerTracker: only the members this project calls or overrides.
package com.intellij.psi.impl.smartPointers;

public interface SmartPointerTracker {
}
