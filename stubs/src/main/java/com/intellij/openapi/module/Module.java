// Stand-in for the IntelliJ Platform's com.intellij.openapi.module.Module: a module of a project.
package com.intellij.openapi.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

/**
 * getUserData always gives null and putUserData drops the value, unlike a platform module, which
 * stores user data.
 */
public interface Module extends Disposable, com.intellij.openapi.util.UserDataHolder {
  String getName();
  Project getProject();
  boolean isDisposed();
  default com.intellij.psi.search.GlobalSearchScope getModuleScope(boolean includeTests) { return com.intellij.psi.search.GlobalSearchScope.EMPTY_SCOPE; }
  @Override default <T> T getUserData(com.intellij.openapi.util.Key<T> key) { return null; }
  @Override default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) { }
}
