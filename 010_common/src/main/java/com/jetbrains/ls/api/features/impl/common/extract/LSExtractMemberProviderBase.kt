package com.jetbrains.ls.api.features.impl.common.extract

import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.findDocument
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.core.util.offsetByPosition
import com.jetbrains.ls.api.core.util.toLspRange
import com.jetbrains.ls.api.core.util.uri
import com.jetbrains.ls.api.features.codeActions.LSCodeActionProvider
import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.commands.LSCommandDescriptorProvider
import com.jetbrains.ls.api.features.commands.LSCommandExecutor
import com.jetbrains.ls.api.features.textEdits.fileChanges
import com.jetbrains.lsp.implementation.LspException
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.ApplyWorkspaceEditParams
import com.jetbrains.lsp.protocol.CodeAction
import com.jetbrains.lsp.protocol.CodeActionDisabled
import com.jetbrains.lsp.protocol.CodeActionKind
import com.jetbrains.lsp.protocol.CodeActionParams
import com.jetbrains.lsp.protocol.Command
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.Location
import com.jetbrains.lsp.protocol.Range
import com.jetbrains.lsp.protocol.ShowDocumentParams
import com.jetbrains.lsp.protocol.Window
import com.jetbrains.lsp.protocol.Workspace
import com.jetbrains.lsp.protocol.WorkspaceEdit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

/**
 * An "extract" refactoring (variable, field, constant, method) offered as code actions on the
 * selection. [getChoices] lists the variants for the selection, each becoming one action whose
 * command ([commandName]) carries the document, the range and the chosen variant. Running the
 * command rebuilds the write context with [getWriteContext], extracts with [doExtract], sends the
 * changes to the client as one workspace/applyEdit, and shows the element [doExtract] returned
 * (e.g. the new name, for the user to rename).
 */
abstract class LSExtractMemberProviderBase<T> : LSCodeActionProvider, LSCommandDescriptorProvider {
  abstract val commandName: String
  abstract val descriptorTitle: String
  abstract val extractActionKind: CodeActionKind

  /** The variants of extracting [selectedRange] of [file]; null when nothing can be extracted there. */
  abstract fun getChoices(analysisContext: LSAnalysisContext, file: VirtualFile, selectedRange: TextRange): ChoicesResult?

  /** What [doExtract] needs for the variant [choice] of extracting [selection]; runs in a read action. */
  abstract fun getWriteContext(analysisContext: LSAnalysisContext, file: VirtualFile, selection: TextRange, choice: String): T

  /** Extracts; returns the element to show afterwards, or null. */
  abstract suspend fun doExtract(server: LSServer, context: LSAnalysisContext, writeContext: T): PsiElement?

  sealed class ChoicesResult {
    /** The [options] to offer (their titles), for the range that will be extracted. */
    data class Choices(val options: List<String>, val selectedRange: TextRange) : ChoicesResult()

    /** The extraction is not possible here: offered as a disabled action [title] giving [message]. */
    data class Error(val title: String, val message: String) : ChoicesResult()
  }

  /** The argument of the command. */
  @Serializable
  private data class ExtractArguments(val uri: DocumentUri, val range: Range, val choice: String)

  override val providesOnlyKinds: Set<CodeActionKind> get() = setOf(extractActionKind)

  override val commandDescriptors: List<LSCommandDescriptor>
    get() = listOf(LSCommandDescriptor(descriptorTitle, commandName, executor))

  override fun getCodeActions(server: LSServer, handlerContext: LspHandlerContext, params: CodeActionParams): Flow<CodeAction> = flow {
    // A client asking for some kinds only gets this action if its kind is one of them or below one.
    val only = params.context.only
    /**
     * The kind matches if it equals a requested kind or sits below one at a dot boundary. For
     * example, "refactor" admits "refactor.extract.variable", but "refactor.ext" does not.
     */
    if (only != null && only.none { extractActionKind.value == it.value || extractActionKind.value.startsWith(it.value + ".") }) return@flow
    val actions = server.withAnalysisContext { context, _ ->
      readAction {
        // A missing file or document yields no actions rather than an error.
        val file = params.textDocument.findVirtualFile() ?: return@readAction emptyList()
        val document = file.findDocument() ?: return@readAction emptyList()
        val selection = TextRange(document.offsetByPosition(params.range.start), document.offsetByPosition(params.range.end))
        when (val choices = getChoices(context, file, selection)) {
          null -> emptyList()
          is ChoicesResult.Error -> listOf(CodeAction(choices.title, extractActionKind, disabled = CodeActionDisabled(choices.message)))
          is ChoicesResult.Choices -> {
            // The command carries the range getChoices settled on, which may differ from the
            // request's range. The executor extracts exactly that range.
            val range = choices.selectedRange.toLspRange(document)
            choices.options.map { option ->
              val arguments = ExtractArguments(params.textDocument.uri, range, option)
              // Each variant's title is both the action's title and the command's title, and it is
              // passed back as the choice.
              CodeAction(option, extractActionKind, command = Command(option, commandName, listOf(LSP.json.encodeToJsonElement(ExtractArguments.serializer(), arguments))))
            }
          }
        }
      }
    }
    /**
     * Emitted only after the read action and the analysis context are left.
     */
    actions.forEach { emit(it) }
  }

  private val executor = object : LSCommandExecutor {
    override suspend fun execute(server: LSServer, context: LspHandlerContext, arguments: List<JsonElement>): JsonElement {
      // A wrong argument count fails with IllegalArgumentException.
      require(arguments.size == 1) { "Expected 1 argument, got: ${arguments.size}" }
      val extract = LSP.json.decodeFromJsonElement(ExtractArguments.serializer(), arguments[0])
      // Extraction, location lookup, save and change collection all happen inside one write
      // analysis context.
      val (changes, shown) = server.withWriteAnalysisContext { analysisContext, _ ->
        val writeContext = readAction {
          // The command names a document that must still exist, so its absence fails the command
          // instead of being skipped.
          val file = extract.uri.uri.findVirtualFile() ?: throw LspException("File not found: ${extract.uri}")
          val document = file.findDocument() ?: throw LspException("No document for ${extract.uri}")
          val selection = TextRange(document.offsetByPosition(extract.range.start), document.offsetByPosition(extract.range.end))
          getWriteContext(analysisContext, file, selection, extract.choice)
        }
        val element = doExtract(server, analysisContext, writeContext)
        // The element's place in the changed text, which the client has once it applies the changes.
        val location = element?.let { readAction { locationOf(it) } }
        // Saving puts the extraction's document changes into the file tree, which fileChanges
        // reads.
        runWriteAction { FileDocumentManager.getInstance().saveAllDocuments() }
        with(analysisContext) { server.fileChanges() } to location
      }
      val result = context.client.request(Workspace.ApplyEdit, ApplyWorkspaceEditParams(descriptorTitle, WorkspaceEdit(documentChanges = changes)))
      // If the client refuses the edit, nothing is shown and the command fails.
      if (!result.applied) throw LspException("The client did not apply the changes: ${result.failureReason ?: "no reason given"}")
      if (shown == null) return JsonNull
      // The element is selected in the client, for example so the user can rename the new
      // declaration.
      context.client.request(Window.ShowDocument, ShowDocumentParams(shown.uri.uri, takeFocus = true, selection = shown.range))
      // The result is the shown location, or JsonNull when doExtract returned no element or it
      // could not be located.
      return LSP.json.encodeToJsonElement(Location.serializer(), shown)
    }
  }

  private fun locationOf(element: PsiElement): Location? {
    // An element invalidated by the extraction yields null, so nothing is shown.
    if (!element.isValid) return null
    val file = element.containingFile ?: return null
    val virtualFile = file.virtualFile ?: return null
    val document = PsiDocumentManager.getInstance(file.project).getDocument(file) ?: return null
    return Location(DocumentUri(virtualFile.uri), element.textRange.toLspRange(document))
  }
}
