/*
 * Flags derived query methods whose names do not parse consistently against the repository's
 * domain entity. The base class's checkClass calls checkRepositoryMethod once for each qualifying
 * query method. Methods with a custom query annotation are skipped. The rest have their names
 * parsed into a persistence-aware part tree, which is then checked for its property parts and its
 * ordering clause.
 */
package com.intellij.spring.data.jpa.analysis.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.javaee.utils.persistence.data.inspections.PartTreeInconsistencyUtils;
import com.intellij.javaee.utils.persistence.data.parser.PartTree;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;
import com.intellij.spring.data.jpa.analysis.SpringDataJpaAnalysisUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;

public final class SpringDataMethodInconsistencyInspection extends SpringDataRepositoriesInspection {

  @Override
  protected void checkRepositoryMethod(@NotNull ProblemsHolder holder,
                                       UClass repositoryClass,
                                       @NotNull UMethod psiMethod,
                                       @NotNull Module module,
                                       @NotNull Pair<PsiClass, ? extends PsiType> typePair) {
    // Annotated methods take their query from the annotation, so their names are not derived
    // queries and must not be validated as such.
    if (!SpringDataJpaAnalysisUtils.hasQueryAnnotation(psiMethod.getJavaPsi())) {
      checkMethodName(holder, psiMethod, typePair);
    }
  }

  private static void checkMethodName(@NotNull ProblemsHolder holder,
                                      @NotNull UMethod uMethod,
                                      @NotNull Pair<PsiClass, ? extends PsiType> typePair) {
    String methodName = uMethod.getName();
    // The first element of the pair is the domain class that the base class resolved from the
    // repository's type arguments.
    PsiClass domainClass = typePair.getFirst();
    PartTree partTree = createSpringDataJpaPartTree(methodName, domainClass);

    PartTreeInconsistencyUtils.checkParts(holder, uMethod, partTree);
    PartTreeInconsistencyUtils.checkOrderBy(holder, uMethod, partTree);
  }
}
