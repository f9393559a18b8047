/*
 * Binds a Spring Data enable-repositories annotation to its JAM class meta, and registers
 * CustomEnableRepositories models for user annotations built on top of it.
 * registerExplicitAndComposeElements runs both steps in that order.
 * registerCustomEnableRepositories can be called alone when only the composed form is wanted. All
 * stores share the CustomEnableRepositories keys and are told apart by the defining annotation and
 * the meta that each model captures.
 */
package com.intellij.spring.data.analysis.utils;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.patterns.PsiClassPattern;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;
import com.intellij.spring.data.analysis.jam.CustomEnableRepositories;
import com.intellij.spring.model.jam.SpringSemContributorUtil;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.intellij.spring.model.jam.SpringSemContributorUtil.createFunction;

public final class SpringDataSemContributorUtil {
  // Registers the annotation itself and custom annotations meta-annotated with it
  public static void registerExplicitAndComposeElements(@NotNull SemRegistrar registrar,
                                                        PsiClassPattern psiClassPattern,
                                                        @NotNull SemService semService,
                                                        JamClassMeta<? extends SpringComponentScan> meta,
                                                        @NotNull String anno) {
    // A class written with anno itself gets the store's own meta straight away.
    meta.register(registrar, psiClassPattern.withAnnotation(anno));
    registerCustomEnableRepositories(registrar, psiClassPattern, semService, anno, meta);
  }

  public static void registerCustomEnableRepositories(SemRegistrar registrar,
                                                      PsiClassPattern psiClassPattern,
                                                      @NotNull SemService semService,
                                                      @NotNull String definingAnnotation,
                                                      @NotNull JamClassMeta<? extends SpringComponentScan> definingClassMeta) {
    // The lambda captures definingAnnotation and definingClassMeta, so each composed model can be
    // traced back to the store it stands for. For example, a custom annotation built on
    // EnableJdbcRepositories yields a CustomEnableRepositories that holds that annotation name and
    // EnableJdbcRepositories.META.
    SpringSemContributorUtil.registerMetaComponents(semService, registrar, psiClassPattern,
                                                    CustomEnableRepositories.META_KEY, CustomEnableRepositories.JAM_KEY,
                                                    createFunction(CustomEnableRepositories.JAM_KEY, List.of(definingAnnotation),
                                                                   (anno, psi) -> new CustomEnableRepositories(anno, psi, definingAnnotation, definingClassMeta),
                                                                   null,
                                                                   null,
                                                                   true));
  }
}
