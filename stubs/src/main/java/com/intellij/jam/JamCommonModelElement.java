// Stand-in for the IntelliJ Platform's com.intellij.jam.JamCommonModelElement: a JAM element of the common model.
package com.intellij.jam;

import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;

public abstract class JamCommonModelElement<Psi extends PsiModifierListOwner> extends JamBaseElement<Psi> {
  protected JamCommonModelElement(PsiElementRef<?> psiRef) { super(psiRef); }
}
