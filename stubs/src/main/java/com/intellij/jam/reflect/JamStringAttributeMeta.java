// Stand-in for the IntelliJ Platform's com.intellij.jam.reflect.JamStringAttributeMeta: a string-valued attribute.
package com.intellij.jam.reflect;

import com.intellij.jam.JamConverter;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import java.util.List;

public abstract class JamStringAttributeMeta<T, JamType> extends JamAttributeMeta<JamType> {
  protected final JamConverter<T> converter;

  protected JamStringAttributeMeta(String attrName, JamConverter<T> converter) {
    super(attrName);
    this.converter = converter;
  }

  /** One string value. */
  public static class Single<T> extends JamStringAttributeMeta<T, JamStringAttributeElement<T>> {
    public Single(String attrName, JamConverter<T> converter) { super(attrName, converter); }

    /**
     * Ignores anno, returning a blank element; the platform reads the attribute.
     */
    @Override
    public JamStringAttributeElement<T> getJam(PsiElementRef<PsiAnnotation> anno) { return new JamStringAttributeElement<>(); }
  }

  /** An array of string values. */
  public static class Collection<T> extends JamStringAttributeMeta<T, List<JamStringAttributeElement<T>>> {
    public Collection(String attrName, JamConverter<T> converter) { super(attrName, converter); }

    /**
     * Always empty, unlike the platform's one element per value.
     */
    @Override
    public List<JamStringAttributeElement<T>> getJam(PsiElementRef<PsiAnnotation> anno) { return List.of(); }
  }
}
