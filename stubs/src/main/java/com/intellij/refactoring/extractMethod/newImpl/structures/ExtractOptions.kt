// Stand-in for the IntelliJ Platform's com.intellij.refactoring.extractMethod.newImpl.structures.ExtractOptions: the options of an extract method.
package com.intellij.refactoring.extractMethod.newImpl.structures

import com.intellij.psi.PsiElement

data class ExtractOptions(val elements: List<PsiElement>, val methodName: String)
