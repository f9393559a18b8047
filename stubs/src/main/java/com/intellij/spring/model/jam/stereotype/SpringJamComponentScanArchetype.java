// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype: a
// component scan annotation with the ComponentScan attributes.
package com.intellij.spring.model.jam.stereotype;

import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationArchetype;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;

public abstract class SpringJamComponentScanArchetype extends SpringComponentScan {
  /**
   * Built here with no attributes added, while the platform's archetype adds the ComponentScan
   * attributes.
   */
  public static final JamAnnotationArchetype ARCHETYPE = new JamAnnotationArchetype();
  public static final SemKey<JamAnnotationMeta> META_KEY = JamService.ANNO_META_KEY.subKey("SpringJamComponentScanArchetype");

  protected SpringJamComponentScanArchetype(PsiElementRef<?> psiRef) { super(psiRef); }

  protected abstract JamAnnotationMeta getAnnotationMeta();
}
