// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.stereotype.SpringComponentScan: a component scan.
package com.intellij.spring.model.jam.stereotype;

import com.intellij.jam.JamBaseElement;
import com.intellij.jam.JamService;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.CommonSpringBean;
import java.util.Set;

public abstract class SpringComponentScan extends JamBaseElement<PsiClass> {
  public static final SemKey<SpringComponentScan> COMPONENT_SCAN_JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("SpringComponentScan");

  protected SpringComponentScan(PsiElementRef<?> psiRef) { super(psiRef); }

  public Set<CommonSpringBean> getScannedElements(Module module, boolean includeTests) { return getScannedBeans(module, includeTests); }

  protected abstract Set<CommonSpringBean> getScannedBeans(Module module, boolean includeTests);
}
