// Stand-in for the IntelliJ Platform's com.intellij.psi.util.CachedValuesManager: only the members this project calls or overrides.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

public abstract class CachedValuesManager {
  public static CachedValuesManager getManager(Project project) {
    CachedValuesManager manager = project.getService(CachedValuesManager.class);
    return manager != null ? manager : new CachedValuesManager() { };
  }

  /** Computes the value; this stand-in keeps no cache. */
  public <T> T getCachedValue(UserDataHolder dataHolder, CachedValueProvider<T> provider) {
    CachedValueProvider.Result<T> result = provider.compute();
    return result == null ? null : result.getValue();
  }
}
