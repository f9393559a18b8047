// Stand-in for the IntelliJ Platform's com.intellij.facet.impl.FacetManagerFactoryImpl: only the members this project calls or overrides.
package com.intellij.facet.impl;

import com.intellij.facet.FacetManagerFactory;
import com.intellij.openapi.module.Module;

public class FacetManagerFactoryImpl implements FacetManagerFactory {
  /**
   * Always null here; the platform gives the module's facet manager.
   */
  @Override public Object getFacetManager(Module module) { return null; }
}
