/*
 * Finds the direct subtypes of the class named in a hierarchy item's data and turns each one into
 * a hierarchy item. For annotation types it collects annotation types annotated with the target.
 * For other classes it collects direct inheritors and, for functional interfaces, the lambdas and
 * method references that implement them. Every search is limited to the class's use scope.
 */
package com.jetbrains.ls.api.features.impl.java.typehierarchy

import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.LambdaUtil
import com.intellij.psi.PsiAnonymousClass
import com.intellij.psi.PsiModifier
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch
import com.intellij.psi.search.searches.ClassInheritorsSearch
import com.intellij.psi.search.searches.FunctionalExpressionSearch
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.getProject
import com.jetbrains.lsp.protocol.TypeHierarchyItem

internal fun collectSubtypes(context: LSAnalysisContext, data: TypeHierarchyItemData): List<TypeHierarchyItem>? {
  // Null means the name no longer resolves, which differs from the empty list given for classes
  // that cannot have subtypes.
  val pc = JavaPsiFacade.getInstance(context.project).findClass(data.fqcn, GlobalSearchScope.allScope(context.project)) ?: return null
  // Every class extends Object, so its subtypes are not listed.
  if (pc.qualifiedName == "java.lang.Object") return emptyList()
  // Anonymous and final classes cannot be extended, so no search is made for them.
  if (pc is PsiAnonymousClass || pc.hasModifierProperty(PsiModifier.FINAL)) return emptyList()
  val out = mutableListOf<TypeHierarchyItem>()
  if (pc.isAnnotationType) {
    for (ann in AnnotatedElementsSearch.searchPsiClasses(pc, pc.useScope)) {
      if (ann.isAnnotationType) {
        TypeHierarchyItems.classItem(ann)?.let { out.add(it) }
      }
    }
  }
  else {
    // The false argument limits the search to direct inheritors; deeper levels are fetched when
    // the client expands those items.
    for (inh in ClassInheritorsSearch.search(pc, pc.useScope, false).findAll()) {
      // Inheritors for which no item can be built are dropped.
      TypeHierarchyItems.classItem(inh)?.let { out.add(it) }
    }
    if (pc.isInterface && LambdaUtil.isFunctionalClass(pc)) {
      for (fe in FunctionalExpressionSearch.search(pc, pc.useScope).findAll()) {
        TypeHierarchyItems.functionalItem(fe)?.let { out.add(it) }
      }
    }
  }
  return out
}
