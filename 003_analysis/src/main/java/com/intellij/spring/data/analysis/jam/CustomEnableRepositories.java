/*
 * Models a custom repository-enabling annotation on a class as a component scan whose beans come
 * from another annotation that defines it. On first use, the lazy value resolves the defining
 * annotation through SpringAliasForUtils, takes the class that encloses it, and wraps that class
 * with the supplied JamClassMeta. getScannedBeans then forwards to that element. When no defining
 * annotation or enclosing class is found, the scan yields no beans.
 */
package com.intellij.spring.data.analysis.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.aliasFor.SpringAliasForUtils;
import com.intellij.spring.model.jam.stereotype.CustomJamComponentScanBase;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;
import com.intellij.spring.model.jam.stereotype.SpringJamComponentScan;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unchecked")
public class CustomEnableRepositories extends CustomJamComponentScanBase {
  public static final SemKey<CustomEnableRepositories> JAM_KEY = CustomEnableRepositories.COMPONENT_SCAN_JAM_KEY.subKey("SpringJamComponentScanArchetype");
  public static final SemKey<JamMemberMeta<PsiClass, CustomEnableRepositories>> META_KEY = SpringJamComponentScan.META.getMetaKey().subKey("CustomConfigurationPropertiesScan");

  /**
   * Converts the annotation type found by the lazy lookup into a SpringComponentScan element; it
   * is fixed at construction.
   */
  public final @NotNull JamClassMeta<? extends SpringComponentScan> myDefiningClassMeta;
  private final @NotNull String myDefiningAnnotation;
  /**
   * NullableLazyValue computes once on the first getValue and caches the result, a null result
   * included, so the lookup runs at most once per instance.
   */
  private final NullableLazyValue<SpringComponentScan> myDefiningMetaAnnotation = new NullableLazyValue<SpringComponentScan>() {
    @Override
    protected @Nullable SpringComponentScan compute() {
      // The search starts from this class and its own annotation name, and looks for the
      // annotation name passed in as definingAnnotation.
      final PsiAnnotation metaAnnotation = SpringAliasForUtils.findDefiningMetaAnnotation(CustomEnableRepositories.this.getPsiElement(),
                                                                                          CustomEnableRepositories.this.getAnnotationQualifiedName(),
                                                                                          myDefiningAnnotation);
      if (metaAnnotation != null) {
        // With strict set to true, the annotation itself is skipped and the nearest enclosing
        // class is returned, which is the type that declares the annotation.
        final PsiClass metaAnnotationType = PsiTreeUtil.getParentOfType(metaAnnotation, PsiClass.class, true);
        if (metaAnnotationType != null) {
          // Whatever the meta returns here becomes the cached value that getScannedBeans reads.
          return myDefiningClassMeta.getJamElement(metaAnnotationType);
        }
      }
      return null;
    }
  };

  /**
   * enableRepositoriesAnnotation names the annotation on psiClass that the base class handles;
   * definingAnnotation is only used by the lazy lookup.
   */
  public CustomEnableRepositories(@NotNull String enableRepositoriesAnnotation, @NotNull PsiClass psiClass, @NotNull String definingAnnotation,
                                  @NotNull JamClassMeta<? extends SpringComponentScan> definingClassMeta) {
    super(enableRepositoriesAnnotation, psiClass);
    myDefiningAnnotation = definingAnnotation;
    myDefiningClassMeta = definingClassMeta;
  }

  @Override
  protected @NotNull
  Set<CommonSpringBean> getScannedBeans(@NotNull final Module module, boolean includeTests) {
    // Scanning is delegated wholesale, so packages and filters of the defining annotation apply
    // with the given module and includeTests flag.
    final SpringComponentScan definingMetaAnnotation = myDefiningMetaAnnotation.getValue();
    if (definingMetaAnnotation != null) {
      return definingMetaAnnotation.getScannedElements(module, includeTests);
    }

    // An empty set rather than null keeps the @NotNull return contract when nothing resolved.
    return Collections.emptySet();
  }
}
