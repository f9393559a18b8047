/*
 * Returns the PSI document manager of the analyzer context current at call time.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.psi.impl.PsiDocumentManagerEx

internal object PsiDocumentManagerProvider : () -> PsiDocumentManagerEx {
    override fun invoke(): PsiDocumentManagerEx = AnalyzerContext.current.psiDocumentManagerEx
}
