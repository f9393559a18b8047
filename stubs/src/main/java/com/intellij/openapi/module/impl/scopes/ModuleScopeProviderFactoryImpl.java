// Stand-in for the IntelliJ Platform's com.intellij.openapi.module.impl.scopes.ModuleScopeProviderFactoryImpl: only the members this project calls or overrides.
package com.intellij.openapi.module.impl.scopes;

import com.intellij.openapi.module.impl.ModuleScopeProviderFactory;

public class ModuleScopeProviderFactoryImpl implements ModuleScopeProviderFactory {
}
