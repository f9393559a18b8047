/*
 * Runs the enabled local inspections over a whole PSI file and turns their problems into LSP
 * diagnostics, computing each mod-command quick fix right away and storing the results in the
 * diagnostic's data together with the shared source tag. Code action requests then need no
 * analysis: the client sends those diagnostics back and the fixes are decoded from their data.
 * Diagnostics come from a read action inside an analysis context with file settings. They are
 * emitted only after that context ends.
 */
package com.jetbrains.ls.api.features.impl.common.diagnostics

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ModCommandQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemDescriptorUtil
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.findDocument
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiRecursiveElementWalkingVisitor
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.findPsiFile
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.core.util.toLspRange
import com.jetbrains.ls.api.core.withAnalysisContextAndFileSettings
import com.jetbrains.ls.api.features.codeActions.LSCodeActionProvider
import com.jetbrains.ls.api.features.diagnostics.LSDiagnosticProvider
import com.jetbrains.ls.api.features.impl.common.utils.toLspSeverity
import com.jetbrains.ls.api.features.impl.common.utils.toLspTags
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.ls.api.features.utils.isSource
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.CodeAction
import com.jetbrains.lsp.protocol.CodeActionKind
import com.jetbrains.lsp.protocol.CodeActionParams
import com.jetbrains.lsp.protocol.Diagnostic
import com.jetbrains.lsp.protocol.DocumentDiagnosticParams
import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.StringOrInt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flow

/**
 * Reports the problems the project's enabled local inspections find in source documents of its
 * languages, leaving out the inspections [inspectionBlacklist] names, and offers their quick fixes
 * (those with a mod-command form) as code actions on those diagnostics. Diagnostics of other
 * features that share [diagnosticSource] get their fixes offered here too.
 */
open class LSCommonInspectionDiagnosticProvider(
  override val supportedLanguages: Set<LSLanguage>,
  private val inspectionBlacklist: Blacklist = Blacklist(),
) : LSDiagnosticProvider, LSCodeActionProvider {
  /**
   * Only quick-fix actions come from here, so requests for other kinds can skip this provider.
   */
  override val providesOnlyKinds: Set<CodeActionKind> = setOf(CodeActionKind.QuickFix)

  /**
   * Diagnostics are gathered into a list first and emitted after the read action and analysis
   * context end, so the flow's collector never runs inside them.
   */
  override fun getDiagnostics(server: LSServer, handlerContext: LspHandlerContext, params: DocumentDiagnosticParams): Flow<Diagnostic> = flow {
    if (!params.textDocument.isSource) return@flow
    val diagnostics = server.withAnalysisContextAndFileSettings(params.textDocument.uri) { context, _ ->
      readAction {
        // A file, PSI file or document that cannot be found gives no diagnostics instead of an
        // error.
        val file = params.textDocument.findVirtualFile() ?: return@readAction emptyList()
        val psiFile = context.findPsiFile(file) ?: return@readAction emptyList()
        val document = file.findDocument() ?: return@readAction emptyList()
        inspect(server, psiFile, document)
      }
    }
    diagnostics.forEach { emit(it) }
  }

  /**
   * Works only from the data of the diagnostics in the request, keeping those tagged with the
   * shared inspection source.
   */
  override fun getCodeActions(server: LSServer, handlerContext: LspHandlerContext, params: CodeActionParams): Flow<CodeAction> =
    quickFixCodeActions(params, diagnosticSource).asFlow()

  private fun inspect(server: LSServer, psiFile: PsiFile, document: Document): List<Diagnostic> {
    val project = psiFile.project
    val manager = InspectionManager.getInstance(project)
    val profile = InspectionProjectProfileManager.getInstance(project).currentProfile
    // Global inspections drop out because their tools are not LocalInspectionTool.
    val tools = profile.getAllEnabledInspectionTools(project)
      .mapNotNull { it.tool.tool as? LocalInspectionTool }
      .filter { inspectionBlacklist.getImplementationBlacklistEntry(it::class.java.name) == null }
    return tools.flatMap { tool ->
      val problems = runCatching {
        // Both the holder and the visitor are built for batch rather than on-the-fly checking.
        val holder = ProblemsHolder(manager, psiFile, false)
        val visitor = tool.buildVisitor(holder, false)
        // Each element is given to the inspection's visitor and then descended into; without
        // super.visitElement only the file node itself would be checked.
        psiFile.accept(object : PsiRecursiveElementWalkingVisitor() {
          override fun visitElement(element: PsiElement) {
            element.accept(visitor)
            super.visitElement(element)
          }
        })
        holder.results
      }.onFailure {
        // Cancellation and other control-flow exceptions still stop the whole run; any other
        // failure only drops this tool's problems, and the other tools go on.
        rethrowControlFlowException(it)
        LOG.warn("Inspection ${tool.shortName} failed on ${psiFile.name}", it)
      }.getOrDefault(emptyList())
      problems.mapNotNull { toDiagnostic(server, tool, it, document) }
    }
  }

  private fun toDiagnostic(server: LSServer, tool: LocalInspectionTool, problem: ProblemDescriptor, document: Document): Diagnostic? {
    val element = problem.psiElement ?: return null
    val elementRange = element.textRange ?: return null
    // The in-element range is relative to the element's start, e.g. element at 100..120 with range
    // 4..9 gives 104..109; without one, the whole element is used.
    val range = problem.textRangeInElement?.shiftRight(elementRange.startOffset) ?: elementRange
    // Each fix is performed now and its result kept as mod-command data. A fix that throws is left
    // out, while the diagnostic and its other fixes remain.
    val fixes = problem.fixes.orEmpty().filterIsInstance<ModCommandQuickFix>().mapNotNull { fix ->
      runCatching { ModCommandData.from(fix.perform(element.project, problem), server) }
        .onFailure { rethrowControlFlowException(it) }
        .getOrNull()
        ?.let { SimpleDiagnosticQuickfixData(fix.name, it) }
    }
    // The code is the inspection's short name, and the data carries the source and fixes that
    // quickFixCodeActions decodes later.
    return Diagnostic(
      range = range.toLspRange(document),
      severity = problem.highlightType.toLspSeverity(),
      code = StringOrInt.string(tool.shortName),
      message = ProblemDescriptorUtil.renderDescriptionMessage(problem, element),
      tags = problem.highlightType.toLspTags(),
      data = LSP.json.encodeToJsonElement(SimpleDiagnosticData.serializer(), SimpleDiagnosticData(diagnosticSource, fixes)),
    )
  }

  /**
   * The source lives in the companion, so every instance and subclass tags its diagnostics alike
   * and offers the fixes of all of them.
   */
  companion object {
    /** The source of the diagnostics of inspections, whose fixes these providers offer. */
    val diagnosticSource: DiagnosticSource = DiagnosticSource("inspection")

    /**
     * Only used to warn about an inspection that threw while running on a file.
     */
    private val LOG = logger<LSCommonInspectionDiagnosticProvider>()
  }
}
