/*
 * Adapts the platform PSI document manager to commit without progress UI and to flush postponed
 * formatting for the right view providers. Committing runs synchronously in place. For an injected
 * document window, unblocking formats the host document's providers, unless one of them asks to
 * format only injected code, in which case the window's own providers are formatted.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.injected.editor.DocumentWindow
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.psi.impl.PsiDocumentManagerBase
import com.intellij.psi.impl.source.PostprocessReformattingAspect
import com.intellij.util.InjectionUtils

class AnalyzerPsiDocumentManager(project: Project) : PsiDocumentManagerBase(project) {
    override fun commitAllDocumentsUnderProgress(): Boolean {
        commitAllDocuments()
        return true
    }

    override fun doPostponedOperationsAndUnblockDocument(document: Document) {
        // With no formatting aspect for the project, nothing is formatted.
        val postponedFormattingAspect = PostprocessReformattingAspect.getInstance(myProject) ?: return
        val viewProviders = if (document is DocumentWindow) {
            val vp = getCachedViewProviders(document.delegate)
            if (vp.any { InjectionUtils.shouldFormatOnlyInjectedCode(it) }) {
                getCachedViewProviders(document)
            } else {
                vp
            }
        } else getCachedViewProviders(document)
        for (viewProvider in viewProviders) {
            postponedFormattingAspect.doPostponedFormatting(viewProvider)
        }
    }
}
