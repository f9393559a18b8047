/*
 * Shared helpers for the transactional event listener inspection. One finds the annotation around
 * a problem's element, and the other is the set of propagations left unreported.
 */
package com.intellij.spring.core.analysis.jvm.highlighting.events

import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.spring.core.analysis.jvm.jam.transaction.SpringTransactionalComponent

/**
 * The element itself is checked first, since strict is false, then its ancestors. The result is
 * null when none of them is a PsiAnnotation.
 */
internal fun transactionalAnnotation(descriptor: ProblemDescriptor): PsiAnnotation? =
  PsiTreeUtil.getParentOfType(descriptor.psiElement, PsiAnnotation::class.java, false)

// Propagations that are not reported on a transactional event listener.
internal val ALLOWED_PROPAGATIONS = setOf(SpringTransactionalComponent.Propagation.REQUIRES_NEW, SpringTransactionalComponent.Propagation.NOT_SUPPORTED)
