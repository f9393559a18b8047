// Stand-in for the IntelliJ Platform's com.intellij.jam.JamBaseElement: a JAM element over one PSI member.
package com.intellij.jam;

import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;

public abstract class JamBaseElement<Psi extends PsiModifierListOwner> implements JamElement {
  private final PsiElementRef<?> psiRef;

  protected JamBaseElement(PsiElementRef<?> psiRef) { this.psiRef = psiRef; }

  @SuppressWarnings("unchecked")
  public Psi getPsiElement() { return (Psi)psiRef.getPsiElement(); }
}
