// Stand-in for the IntelliJ Platform's com.intellij.psi.SmartPointerManager: only the members this project calls or overrides.
package com.intellij.psi;

public abstract class SmartPointerManager {
}
