// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.stereotype.SpringRepository: a Repository bean.
package com.intellij.spring.model.jam.stereotype;

import com.intellij.psi.PsiClass;

public class SpringRepository extends SpringMetaStereotypeComponent {
  public SpringRepository(PsiClass psiClass) { super("org.springframework.stereotype.Repository", psiClass); }
}
