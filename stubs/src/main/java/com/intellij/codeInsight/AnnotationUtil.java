// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.AnnotationUtil: annotation lookups on declarations.
package com.intellij.codeInsight;

import com.intellij.psi.PsiModifierListOwner;
import java.util.Collection;

public class AnnotationUtil {
  public static final int CHECK_HIERARCHY = 0x01;
  public static final int CHECK_TYPE = 0x08;

  /**
   * Ignores flags, so unlike IntelliJ, CHECK_HIERARCHY never looks at super methods or classes.
   */
  public static boolean isAnnotated(PsiModifierListOwner owner, String annotationFqn, int flags) {
    return owner != null && owner.getAnnotation(annotationFqn) != null;
  }

  public static boolean isAnnotated(PsiModifierListOwner owner, Collection<String> annotations, int flags) {
    for (String annotation : annotations) if (isAnnotated(owner, annotation, flags)) return true;
    return false;
  }
}
