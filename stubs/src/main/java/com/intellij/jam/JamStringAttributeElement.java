// Stand-in for the IntelliJ Platform's com.intellij.jam.JamStringAttributeElement: a string-valued annotation attribute.
package com.intellij.jam;

import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiLanguageInjectionHost;

/**
 * Always null in this stub; the platform gives the attribute's string.
 */
public class JamStringAttributeElement<T> {
  public PsiAnnotationMemberValue getPsiElement() { return null; }

  public String getStringValue() { return null; }

  public T getValue() { return null; }

  public PsiLanguageInjectionHost getLanguageInjectionHost() { return null; }
}
