// Stand-in for the IntelliJ Platform's com.intellij.openapi.actionSystem.DataContext: only the members this project calls or overrides.
package com.intellij.openapi.actionSystem;

public interface DataContext {
}
