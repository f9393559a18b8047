// Stand-in for the IntelliJ Platform's com.intellij.jam.reflect.JamAttributeMeta: describes an annotation attribute.
package com.intellij.jam.reflect;

import com.intellij.jam.JamConverter;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

public abstract class JamAttributeMeta<JamType> {
  /**
   * The name is not kept in this stub, unlike the platform class.
   */
  protected JamAttributeMeta(String attributeName) { }

  public abstract JamType getJam(PsiElementRef<PsiAnnotation> anno);

  public static JamStringAttributeMeta.Single<String> singleString(String attrName) {
    return new JamStringAttributeMeta.Single<>(attrName, new JamConverter<>() { });
  }

  public static <T> JamStringAttributeMeta.Single<T> singleString(String attrName, JamConverter<T> converter) {
    return new JamStringAttributeMeta.Single<>(attrName, converter);
  }

  public static JamClassAttributeMeta.Single singleClass(String attrName) { return new JamClassAttributeMeta.Single(attrName); }
}
