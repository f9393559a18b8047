// Stand-in for the IntelliJ Platform's com.intellij.refactoring.extractMethod.newImpl.ExtractedElements: the method and calls an extract method made.
package com.intellij.refactoring.extractMethod.newImpl

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod

data class ExtractedElements(val method: PsiMethod?, val callElements: List<PsiElement>)
