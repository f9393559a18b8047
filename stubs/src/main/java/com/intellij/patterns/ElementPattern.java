// Stand-in for the IntelliJ Platform's com.intellij.patterns.ElementPattern: only the members this project calls or overrides.
package com.intellij.patterns;

public interface ElementPattern<T> {
}
