// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.stereotype.SpringMetaStereotypeComponent: a
// stereotype bean declared directly or through a meta-annotation.
package com.intellij.spring.model.jam.stereotype;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import java.util.Collection;
import java.util.List;

public abstract class SpringMetaStereotypeComponent extends SpringStereotypeElement {
  protected SpringMetaStereotypeComponent(String annotation, PsiClass psiClass) { super(annotation, PsiElementRef.real(psiClass)); }

  protected static Collection<String> getAnnotations(Module module, String annotation) { return List.of(); }
}
