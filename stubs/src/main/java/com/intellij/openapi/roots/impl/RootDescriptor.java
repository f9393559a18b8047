// Stand-in for the IntelliJ Platform's com.intellij.openapi.roots.impl.RootDescriptor: only the members this project calls or overrides.
package com.intellij.openapi.roots.impl;

public interface RootDescriptor {
}
