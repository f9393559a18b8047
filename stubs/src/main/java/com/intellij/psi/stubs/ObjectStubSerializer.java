// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.ObjectStubSerializer: only the members this project calls or overrides.
package com.intellij.psi.stubs;

public interface ObjectStubSerializer<T, P> {
}
