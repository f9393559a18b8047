/*
 * Models the annotation that enables LDAP repositories as a component-scan element. Its
 * ldapTemplateRef attribute is resolved as a bean reference, with the converter given the
 * LdapTemplate class name. The attribute meta feeds the annotation meta, which feeds the class
 * meta that builds instances through the private constructor, so the order of the static fields
 * matters. getScannedBeans takes the module's repositories and filters them for this element.
 */
package com.intellij.spring.data.analysis.ldap.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElementRef;
import com.intellij.semantic.SemKey;
import com.intellij.spring.data.analysis.utils.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.converters.SpringBeanReferenceJamConverter;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScanArchetype;
import com.intellij.spring.model.jam.utils.SpringJamUtils;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import static com.intellij.spring.data.analysis.ldap.SpringDataLdapConstants.ENABLE_LDAP_REPOSITORIES;
import static com.intellij.spring.data.analysis.ldap.SpringDataLdapConstants.LDAP_TEMPLATE;

public final class EnableLdapRepositories extends SpringJamComponentScanArchetype {

  /**
   * A single string attribute rather than an array, so it holds one value.
   */
  private static final JamStringAttributeMeta.Single<SpringBeanPointer<?>> LDAP_TEMPLATE_REF_ATTRIBUTE =
    JamAttributeMeta.singleString("ldapTemplateRef", new SpringBeanReferenceJamConverter(LDAP_TEMPLATE));

  public static final JamAnnotationMeta ANNOTATION_META =
    new JamAnnotationMeta(ENABLE_LDAP_REPOSITORIES, ARCHETYPE, META_KEY).addAttribute(LDAP_TEMPLATE_REF_ATTRIBUTE);

  /**
   * A sub-key of the inherited component-scan key, named after this annotation.
   */
  public static final SemKey<EnableLdapRepositories> JAM_KEY = COMPONENT_SCAN_JAM_KEY.subKey("EnableLdapRepositories");
  public static final JamClassMeta<EnableLdapRepositories> META =
    new JamClassMeta<EnableLdapRepositories>(null, EnableLdapRepositories::new, JAM_KEY).addAnnotation(ANNOTATION_META);

  /**
   * Private, so instances come only from META's factory.
   */
  private EnableLdapRepositories(@NotNull PsiElementRef<?> psiElement) {
    super(psiElement);
  }

  @Override
  protected @NotNull JamAnnotationMeta getAnnotationMeta() {
    return ANNOTATION_META;
  }

  @Override
  protected @NotNull Set<CommonSpringBean> getScannedBeans(@NotNull Module module, boolean includeTests) {
    // includeTests is forwarded unchanged to the repository search.
    return SpringJamUtils.getInstance()
      .filterComponentScannedStereotypes(module, this, RepositoriesSearchUtil.getAllRepositories(module, includeTests));
  }
}
