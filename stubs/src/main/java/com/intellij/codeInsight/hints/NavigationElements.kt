// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.findNavigationElement: the element a hint's payload leads to.
@file:JvmName("NavigationElementsKt")
package com.intellij.codeInsight.hints

import com.intellij.codeInsight.hints.declarative.InlayActionPayload
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Always null here; payloads are not resolved.
 */
fun findNavigationElement(project: Project, file: PsiFile, payload: InlayActionPayload?): PsiElement? = null
