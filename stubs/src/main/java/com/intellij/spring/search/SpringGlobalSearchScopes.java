// Stand-in for the IntelliJ Platform's com.intellij.spring.search.SpringGlobalSearchScopes: search scopes of Spring code.
package com.intellij.spring.search;

import com.intellij.openapi.module.Module;
import com.intellij.psi.search.GlobalSearchScope;

public final class SpringGlobalSearchScopes {
  /**
   * Only the module's own scope, without its dependencies or libraries.
   */
  public static GlobalSearchScope runtime(Module module, boolean includeTests) { return module.getModuleScope(includeTests); }
}
