// Stand-in for the IntelliJ Platform's com.intellij.openapi.module.impl.ModuleScopeProviderFactory: only the members this project calls or overrides.
package com.intellij.openapi.module.impl;

public interface ModuleScopeProviderFactory {
}
