// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.stereotype.SpringStereotypeElement: a class bean
// declared by a stereotype annotation.
package com.intellij.spring.model.jam.stereotype;

import com.intellij.jam.JamBaseElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.CommonSpringBean;
import javax.swing.Icon;

public abstract class SpringStereotypeElement extends JamBaseElement<PsiClass> implements CommonSpringBean {
  public static final SemKey<CommonSpringBean> PSI_MEMBER_SPRING_BEAN_JAM_KEY = SemKey.createKey("PsiMemberSpringBean");

  protected SpringStereotypeElement(String annotation, PsiElementRef<?> psiElementRef) { super(psiElementRef); }

  /**
   * Does nothing here, while the platform registers a POM target producer on the meta.
   */
  protected static void addPomTargetProducer(JamClassMeta<?> meta) { }

  public Icon getIcon(int flags) { return null; }
}
