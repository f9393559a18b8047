package com.jetbrains.ls.api.features.impl.java.javaCallHierarchy

import com.intellij.psi.PsiMethod
import com.intellij.psi.util.TypeConversionUtil

/**
 * Finds the only method among the candidates whose name and erased parameter types match.
 * Returns null when there is no such method or when more than one matches.
 */
private fun matchMethod(candidates: Array<PsiMethod>, name: String, parameterTypes: List<String>): PsiMethod? {
  var matchedMethod: PsiMethod? = null
  var wasFound = false
  // Parameter types are compared after erasure, so foo(List<String>) is stored and matched as
  // java.util.List and generic arguments cannot cause a mismatch.
  for (method in candidates) {
    if (method.name == name
        && method.parameterList.parameters.map { param -> TypeConversionUtil.erasure(param.type).canonicalText } == parameterTypes
    ) {
      // A second match makes the member ambiguous, so null is returned instead of guessing.
      if (wasFound) {
        return null
      }
      matchedMethod = method
      wasFound = true
    }
  }

  return matchedMethod.takeIf { wasFound }
}

fun findMethod(methods: Array<PsiMethod>, name: String, parameterTypes: List<String>): PsiMethod? {
  return matchMethod(methods, name, parameterTypes)
}
