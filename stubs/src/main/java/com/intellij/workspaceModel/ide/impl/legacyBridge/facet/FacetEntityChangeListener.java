// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.impl.legacyBridge.facet.FacetEntityChangeListener: only the members this project calls or overrides.
package com.intellij.workspaceModel.ide.impl.legacyBridge.facet;

import com.intellij.openapi.project.Project;

public class FacetEntityChangeListener {
  public FacetEntityChangeListener(Project project) { }
}
