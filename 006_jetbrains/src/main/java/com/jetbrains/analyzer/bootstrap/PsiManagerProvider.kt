/*
 * Returns the PSI manager of the analyzer context current at call time.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.psi.impl.PsiManagerEx

internal object PsiManagerProvider : () -> PsiManagerEx {
    override fun invoke(): PsiManagerEx = AnalyzerContext.current.psiManager
}
