// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.stereotype.SpringJamComponentScan: a ComponentScan annotation.
package com.intellij.spring.model.jam.stereotype;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiElementRef;

public abstract class SpringJamComponentScan extends SpringComponentScan {
  public static final JamClassMeta<SpringJamComponentScan> META =
    new JamClassMeta<>(SpringJamComponentScan.class, ref -> null, COMPONENT_SCAN_JAM_KEY.subKey("SpringJamComponentScan"));

  protected SpringJamComponentScan(PsiElementRef<?> psiRef) { super(psiRef); }
}
