/*
 * Tells whether a repository method carries a custom query annotation by asking the JAM service
 * for that element; a non-null element means the annotation is present.
 */
package com.intellij.spring.data.jpa.analysis;

import com.intellij.jam.JamService;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.data.analysis.jam.SpringCustomQueryAnnotation;

import org.jetbrains.annotations.NotNull;

public final class SpringDataJpaAnalysisUtils {
  public static boolean hasQueryAnnotation(@NotNull PsiMethod psiMethod) {
    return JamService.getJamService(psiMethod.getProject()).getJamElement(SpringCustomQueryAnnotation.JAM_KEY, psiMethod) != null;
  }
}
