/*
 * Describes the Spring Boot EntityScan annotation on classes and reads its value and basePackages
 * attributes as collections of packages. ANNOTATION_META registers both attributes. META builds an
 * EntityScan for each annotated class through the private constructor and stores it under JAM_KEY,
 * a subkey of the generic JAM element key. The class exposes no accessors of its own. Its
 * ENTITY_SCAN name is what SpringDomainEntityScanBeansProvider checks to decide whether to add the
 * entityScanPackages bean.
 */
package com.intellij.spring.data.jpa.analysis.jam;

import com.intellij.jam.JamCommonModelElement;
import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiPackage;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.jam.converters.PackageJamConverter;

import java.util.Collection;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * org.springframework.boot.autoconfigure.domain.EntityScan
 */
public final class EntityScan extends JamCommonModelElement<PsiClass> implements JamElement {

  @NonNls public static final String ENTITY_SCAN = "org.springframework.boot.autoconfigure.domain.EntityScan";

  public static final SemKey<JamAnnotationMeta> META_KEY = SemKey.createKey(EntityScan.class.getSimpleName());

  /**
   * Each string of the value attribute is resolved to a package by PackageJamConverter.
   */
  private static final  JamStringAttributeMeta.Collection<Collection<PsiPackage>>
    VALUE_ATTRIBUTE_META = new JamStringAttributeMeta.Collection<>("value",new PackageJamConverter());

  /**
   * Same conversion as for value, applied to basePackages, so both attributes yield packages in
   * the same form.
   */
  private static final JamStringAttributeMeta.Collection<Collection<PsiPackage>>
    BASE_PACKAGE_ATTR_META = new JamStringAttributeMeta.Collection<>("basePackages", new PackageJamConverter());

  public static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta(ENTITY_SCAN)
    .addAttribute(VALUE_ATTRIBUTE_META)
    .addAttribute(BASE_PACKAGE_ATTR_META);

  public static final SemKey<EntityScan> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey(EntityScan.class.getSimpleName());
  public static final JamClassMeta<EntityScan> META = new JamClassMeta<>(null, EntityScan::new, JAM_KEY).addAnnotation(ANNOTATION_META);

  private EntityScan(@NotNull PsiElementRef<?> psiRef) {
    super(psiRef);
  }
}
