/*
 * Registers semantic providers for annotations that enable JPA repositories and scan for entities
 * on classes, and isAvailable limits the contributor to projects with Spring Data support.
 */
package com.intellij.spring.data.jpa.analysis;

import com.intellij.openapi.project.Project;
import com.intellij.patterns.PsiClassPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;
import com.intellij.spring.data.analysis.utils.SpringDataSemContributorUtil;
import com.intellij.spring.data.analysis.utils.SpringDataUtil;
import com.intellij.spring.data.jpa.analysis.jam.EnableJpaRepositories;
import com.intellij.spring.data.jpa.analysis.jam.EntityScan;

import org.jetbrains.annotations.NotNull;

/**
 * Contributes SpringData-specific Semantic model to analyze Project specify context
 */
final class SpringDataJpaSemContributor extends SemContributor {

  @Override
  protected boolean isAvailable(@NotNull Project project) {
    return SpringDataUtil.hasSpringDataSupport(project);
  }

  @Override
  public void registerSemProviders(@NotNull SemRegistrar registrar, @NotNull Project project) {
    // The pattern starts unrestricted so each registration can narrow it in its own way.
    PsiClassPattern springAnnotatedClass = PsiJavaPatterns.psiClass();

    SemService semService = SemService.getSemService(project);

    // The repository annotation goes through the shared helper, which gets the bare pattern, the
    // annotation's fully qualified name and the semantic service rather than a pre-filtered
    // pattern.
    SpringDataSemContributorUtil.registerExplicitAndComposeElements(registrar, springAnnotatedClass, semService, EnableJpaRepositories.META,
                                                                    "org.springframework.data.jpa.repository.config.EnableJpaRepositories");

    // Entity scan registers directly, with the pattern narrowed here to classes carrying that
    // annotation.
    EntityScan.META.register(registrar, springAnnotatedClass.withAnnotation("org.springframework.boot.autoconfigure.domain.EntityScan"));
  }
}
