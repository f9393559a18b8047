package com.jetbrains.analyzer.bootstrap

import com.intellij.psi.impl.PsiManagerEx

internal object PsiManagerProvider : () -> PsiManagerEx {
    override fun invoke(): PsiManagerEx {
        val psiManager = AnalyzerContext.current.psiManager
        // The cast throws ClassCastException if the context's manager is not a PsiManagerEx.
        return psiManager as PsiManagerEx
    }
}
