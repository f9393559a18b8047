// Stand-in for the IntelliJ Platform's com.intellij.facet.FacetManagerFactory: only the members this project calls or overrides.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

public interface FacetManagerFactory {
  Object getFacetManager(Module module);
}
