// Stand-in for the IntelliJ Platform's com.intellij.spring.contexts.model.LocalModel: the Spring model of one configuration.
package com.intellij.spring.contexts.model;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

public interface LocalModel<T extends PsiElement> {
  Module getModule();
}
