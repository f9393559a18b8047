// Stand-in for the IntelliJ Platform's com.intellij.refactoring.extractMethod.newImpl.ExtractedElements: the calls an extract method made.
package com.intellij.refactoring.extractMethod.newImpl

import com.intellij.psi.PsiElement

data class ExtractedElements(val callElements: List<PsiElement>)
