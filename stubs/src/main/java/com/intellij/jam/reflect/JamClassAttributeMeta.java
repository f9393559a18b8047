// Stand-in for the IntelliJ Platform's com.intellij.jam.reflect.JamClassAttributeMeta: a class-valued attribute.
package com.intellij.jam.reflect;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import java.util.List;

public abstract class JamClassAttributeMeta<JamType> extends JamAttributeMeta<JamType> {
  protected JamClassAttributeMeta(String attrName) { super(attrName); }

  /** One class value. */
  public static class Single extends JamClassAttributeMeta<JamClassAttributeElement> {
    public Single(String attrName) { super(attrName); }

    /**
     * Ignores the annotation in this stub; the platform class reads the attribute from it.
     */
    @Override
    public JamClassAttributeElement getJam(PsiElementRef<PsiAnnotation> anno) { return new JamClassAttributeElement(); }
  }

  /** An array of class values. */
  public static class Collection extends JamClassAttributeMeta<List<JamClassAttributeElement>> {
    public Collection(String attrName) { super(attrName); }

    @Override
    public List<JamClassAttributeElement> getJam(PsiElementRef<PsiAnnotation> anno) { return List.of(); }
  }
}
