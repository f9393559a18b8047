/*
 * Models a class annotated with Spring Data's RepositoryDefinition as a stereotype bean and
 * exposes its domainClass and idClass attributes. The static blocks register the class meta as a
 * POM target producer, attach the annotation meta to the class meta, and attach the two class
 * attributes to the annotation meta. Both getters read their value through that annotation meta
 * from the class.
 */
package com.intellij.spring.data.analysis.jam;

import com.intellij.ide.presentation.Presentation;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.spring.SpringApiIcons;
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Presentation(typeName = SpringRepositoryDefinition.REPOSITORY_DEFINITION)
public final class SpringRepositoryDefinition extends SpringStereotypeElement {
  public static final String REPOSITORY_DEFINITION = "@RepositoryDefinition";
  public static final JamClassMeta<SpringRepositoryDefinition> META =
    new JamClassMeta<SpringRepositoryDefinition>(null, SpringRepositoryDefinition::new, PSI_MEMBER_SPRING_BEAN_JAM_KEY.subKey("SpringDataRepositoryDefinition"));

  static {
    // Placed after META is assigned because static initialisers run top to bottom.
    addPomTargetProducer(META);
  }

  private static final JamAnnotationMeta ANNO_META = new JamAnnotationMeta("org.springframework.data.repository.RepositoryDefinition");
  public static final JamClassAttributeMeta.Single DOMAIN_CLASS_ATTR_META = JamAttributeMeta.singleClass("domainClass");
  public static final JamClassAttributeMeta.Single ID_CLASS_ATTR_META = JamAttributeMeta.singleClass("idClass");

  static {
    // This runs after ANNO_META and both attribute metas are initialised, which the declaration
    // order above ensures.
    META.addAnnotation(ANNO_META);
    ANNO_META.addAttribute(DOMAIN_CLASS_ATTR_META).addAttribute(ID_CLASS_ATTR_META);
  }

  /**
   * Private constructor: instances come from META's factory reference
   * SpringRepositoryDefinition::new, and the raw cast passes the wildcard ref to the base
   * constructor.
   */
  private SpringRepositoryDefinition(@NotNull PsiElementRef<?> psiElementRef) {
    super("org.springframework.data.repository.RepositoryDefinition", (PsiElementRef)psiElementRef);
  }

  /**
   * Nullable, so callers must handle a missing or unresolved domainClass; getIdClass follows the
   * same rule.
   */
  public @Nullable PsiClass getDomainClass() {
    return ANNO_META.getAttribute(getPsiElement(), DOMAIN_CLASS_ATTR_META).getValue();
  }

  public @Nullable PsiClass getIdClass() {
    return ANNO_META.getAttribute(getPsiElement(), ID_CLASS_ATTR_META).getValue();
  }

  @Override
  public Icon getIcon(int flags) {
    return SpringApiIcons.RepositoryBean;
  }
}
