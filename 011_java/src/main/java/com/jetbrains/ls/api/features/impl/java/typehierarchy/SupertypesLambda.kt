/*
 * Resolves the class named in a hierarchy item's data and lists its direct superclass and
 * interfaces as hierarchy items, leaving out any that cannot be built.
 */
package com.jetbrains.ls.api.features.impl.java.typehierarchy

import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.getProject
import com.jetbrains.lsp.protocol.TypeHierarchyItem

internal fun collectSupertypes(context: LSAnalysisContext, data: TypeHierarchyItemData): List<TypeHierarchyItem>? {
  val psiClass = JavaPsiFacade.getInstance(context.project).findClass(data.fqcn, GlobalSearchScope.allScope(context.project)) ?: return null
  // Object is removed from an interface's supers so that only real superinterfaces appear, while a
  // class keeps Object as its superclass.
  val supers = if (psiClass.isInterface) {
    psiClass.supers.filter { it.qualifiedName != "java.lang.Object" }
  } else {
    psiClass.supers.toList()
  }
  val out = mutableListOf<TypeHierarchyItem>()
  for (s in supers) {
    TypeHierarchyItems.classItem(s)?.let { out.add(it) }
  }
  return out
}
