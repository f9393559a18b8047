// Stand-in for the IntelliJ Platform's com.intellij.openapi.module.Module: a module of a project.
package com.intellij.openapi.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

public interface Module extends Disposable {
  String getName();
  Project getProject();
  boolean isDisposed();
}
