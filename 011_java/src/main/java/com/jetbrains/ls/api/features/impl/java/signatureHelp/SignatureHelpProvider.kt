/*
 * Answers LSP signature-help requests for Java files. Inside the server's analysis context and
 * under a read action, it resolves the virtual file, the Java PSI file and the document, then
 * turns the request position into an offset. It asks the read-only Java parameter-info handlers in
 * turn and converts the first non-null result into SignatureHelp, with one SignatureInformation
 * per signature presentation. Null is returned when the file, PSI, document or every handler
 * result is missing.
 */
package com.jetbrains.ls.api.features.impl.java.signatureHelp

import com.intellij.codeInsight.hint.api.JavaParameterInfo
import com.intellij.codeInsight.hint.api.JavaSignaturePresentation
import com.intellij.codeInsight.hint.api.ReadOnlyJavaParameterInfoHandler
import com.intellij.lang.java.JavaLanguage
import com.intellij.lang.parameterInfo.LanguageParameterInfo
import com.intellij.openapi.application.readAction
import com.intellij.openapi.vfs.findDocument
import com.intellij.psi.PsiJavaFile
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.findPsiFile
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.core.util.offsetByPosition
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.ls.api.features.signatureHelp.LSSignatureHelpProvider
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.ParameterInformation
import com.jetbrains.lsp.protocol.SignatureHelp
import com.jetbrains.lsp.protocol.SignatureHelpParams
import com.jetbrains.lsp.protocol.SignatureInformation
import com.jetbrains.lsp.protocol.StringOrMarkupContent

object SignatureHelpProvider : LSSignatureHelpProvider {
    override val supportedLanguages: Set<LSLanguage> get() = setOf(LSJavaLanguage)
    override suspend fun getSignatureHelp(
        server: LSServer,
        handlerContext: LspHandlerContext,
        params: SignatureHelpParams
    ): SignatureHelp? {
        // PSI and the document are read during computation, so the whole computation runs inside
        // readAction within the analysis context.
        return server.withAnalysisContext { analysisContext, _ ->
            readAction {
                computeSignatureHelp(params, analysisContext)
            }
        }
    }

    private fun computeSignatureHelp(params: SignatureHelpParams, context: LSAnalysisContext): SignatureHelp? {
        // Each lookup below returns null early, so a file that cannot be resolved yields no
        // signature help rather than an error.
        val virtualFile = params.findVirtualFile() ?: return null

        // A PSI file that is not a PsiJavaFile also yields null, even though the provider only
        // declares Java support.
        val psiFile: PsiJavaFile = context.findPsiFile(virtualFile) as? PsiJavaFile ?: return null
        val document = virtualFile.findDocument() ?: return null
        var offset = document.offsetByPosition(params.position)

        // Only handlers of the ReadOnlyJavaParameterInfoHandler type are kept, and any other
        // parameter-info handler registered for Java is ignored.
        val handlers = LanguageParameterInfo.INSTANCE.allForLanguageOrAny(JavaLanguage.INSTANCE).filterIsInstance<ReadOnlyJavaParameterInfoHandler>()
        // Handlers are queried in list order, and the first non-null conversion is returned, so
        // later handlers are never asked once one answers.
        return handlers.firstNotNullOfOrNull {
            val parameterInfo = it.getParameterInfo(psiFile, offset)
            parameterInfo?.let { javaParameterInfo ->
                toSignatureHelp(javaParameterInfo)
            }
        }
    }
    
    /**
     * The signature list is built from this info's presentations alone. The active signature and
     * active parameter indices are taken from the info itself.
     */
    private fun toSignatureHelp(info: JavaParameterInfo): SignatureHelp {
        return SignatureHelp(
            listOf(info).flatMap(JavaParameterInfo::getSignaturePresentationList).map { toSignatureInformation(it) },
            info.currentSignatureIndex,
            info.currentParameterIndex
        )
    }

    private fun toSignatureInformation(presentation: JavaSignaturePresentation): SignatureInformation {
        return SignatureInformation(
            presentation.label,
            activeParameter = presentation.currentParameterIndex,
            parameters = presentation.parameterRangeList.map { parameterRange ->
                ParameterInformation(
                    label = ParameterInformation.Label.RangeLabel(parameterRange.range.from, parameterRange.range.to),
                    documentation = parameterRange.documentation?.let { StringOrMarkupContent.String(it) }
                )
            }
        )
    }
}
