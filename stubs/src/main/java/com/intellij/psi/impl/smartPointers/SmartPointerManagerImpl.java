// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.smartPointers.SmartPointerManagerImpl: the smart pointer manager of a project.
package com.intellij.psi.impl.smartPointers;

import com.intellij.openapi.project.Project;

public class SmartPointerManagerImpl extends SmartPointerManagerEx implements com.intellij.openapi.Disposable {
  public SmartPointerManagerImpl(Project project) { }

  @Override public void dispose() { }
}
