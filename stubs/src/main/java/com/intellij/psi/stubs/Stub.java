// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.Stub: a node of a stub tree.
package com.intellij.psi.stubs;

public interface Stub {
}
