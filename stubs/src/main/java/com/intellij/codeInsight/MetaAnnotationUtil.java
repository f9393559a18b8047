// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.MetaAnnotationUtil: meta-annotation lookups.
package com.intellij.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiModifierListOwner;
import java.util.Collection;
import java.util.List;

public abstract class MetaAnnotationUtil {
  /**
   * Sees only direct annotations; IntelliJ also follows annotations placed on annotations.
   */
  public static boolean isMetaAnnotated(PsiModifierListOwner listOwner, Collection<String> annotations) {
    return AnnotationUtil.isAnnotated(listOwner, annotations, 0);
  }

  public static Collection<PsiClass> getAnnotationTypesWithChildren(Module module, String annotationName, boolean includeTests) {
    return List.of();
  }
}
