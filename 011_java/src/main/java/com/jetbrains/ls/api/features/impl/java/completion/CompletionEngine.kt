/*
 * Builds Java completion lists for an LSP request inside a read action. Candidates come from the
 * light mod-completion service and are capped at 25. Each kept candidate's command is performed to
 * get its text edits and an optional follow-up client command; a leading choose action can turn
 * one candidate into two entries. All main edits are widened to start at the earliest start among
 * the kept entries, so the client sees one shared replacement start. Filter text is rebuilt to
 * cover that wider range, and stub/text consistency is checked before and after.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.LightModCompletionServiceImpl
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModChooseAction
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModLaunchEditorAction
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModStartRename
import com.intellij.modcompletion.ModCompletionItem
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.diagnostic.telemetry.helpers.use
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.stubs.StubTextInconsistencyException
import com.jetbrains.ls.api.core.util.offsetByPosition
import com.jetbrains.ls.api.core.util.positionByOffset
import com.jetbrains.ls.api.features.completion.LSCompletion
import com.jetbrains.ls.api.features.completion.LSCompletionItemKindProvider
import com.jetbrains.ls.api.features.impl.common.completion.getSortedFieldByIndex
import com.jetbrains.ls.kotlinLsp.requests.core.ModCommandData
import com.jetbrains.lsp.protocol.Command
import com.jetbrains.lsp.protocol.CompletionItem
import com.jetbrains.lsp.protocol.CompletionItemLabelDetails
import com.jetbrains.lsp.protocol.CompletionList
import com.jetbrains.lsp.protocol.InsertTextFormat
import com.jetbrains.lsp.protocol.InsertTextMode
import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.Position
import com.jetbrains.lsp.protocol.Range
import com.jetbrains.lsp.protocol.TextEdit
import io.opentelemetry.api.trace.Tracer
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.putJsonArray
import org.jetbrains.annotations.ApiStatus

private val tracer: Tracer = TelemetryManager.getTracer(LSCompletion.scope)

/**
 * Caps both how many candidates are performed and how many entries are sent, since one candidate
 * can yield two entries.
 */
private const val MAX_COMPLETION_ITEMS: Int = 25
private const val GET_ITEMS_SPAN = "completion.java.getItems"
private const val TO_LSP_ITEMS_SPAN = "completion.java.toLspItems"

/**
 * Matches backslash, closing brace and dollar, the characters that have meaning in LSP snippet
 * text.
 */
private val SNIPPET_SPECIAL_CHARS: Regex = Regex("[\\\\}$]")
/**
 * In a regex replacement this means a literal backslash followed by the whole match, so "a$b"
 * becomes "a\$b".
 */
private const val SNIPPET_DOLLAR_ESCAPE: String = "\\\\$0"

/**
 * Runs the completion under a read lock, so the PSI and document stay stable while candidates are
 * computed and performed.
 */
@ApiStatus.Internal
suspend fun completeInReadAction(file: PsiFile, position: Position): CompletionList =
  readAction { computeCompletions(file, position) }

private fun toCompletionEntries(originalCommand: ModCommand, actionContext: ActionContext): List<UnwrappedCommand> {
  // An empty list drops the candidate, as does an error message below.
  if (originalCommand is ModNothing) return emptyList()
  if (originalCommand is ModDisplayMessage && originalCommand.kind() == ModDisplayMessage.MessageKind.ERROR) {
    return emptyList()
  }
  // A leading ModChooseAction is split up: each of its first two choices becomes its own entry,
  // followed by the remaining unpacked commands.
  val unpacked = originalCommand.unpack()
  val single = unpacked.firstOrNull() as? ModChooseAction
  // Any other command is kept whole, with no label suffix.
  if (single == null) return listOf(UnwrappedCommand(originalCommand, null))
  if (single.actions().isEmpty()) return listOf(UnwrappedCommand(originalCommand, null))
  // The commands after the choice are chained into one command, so each chosen action is followed
  // by the same remainder.
  val rest = unpacked.drop(1).fold(ModCommand.nop()) { acc: ModCommand, command: ModCommand -> acc.andThen(command) }
  // Choices without a presentation are skipped, and a choice's presentation name becomes the label
  // suffix; a choice of three actions yields at most two entries.
  return single.actions().take(2).mapNotNull { action ->
    action.getPresentation(actionContext)?.let { presentation ->
      val c = action.perform(actionContext).andThen(rest)
      UnwrappedCommand(c, presentation.name())
    }
  }
}

/**
 * Builds filter text matching everything the edit replaces: with "foo.ba" typed, prefix start at
 * "b" and edit start at "f", lookup "bar" gives "foo.bar", and lookup ".bar" also gives "foo.bar",
 * not "foo..bar".
 */
private fun resolveLookupText(
  document: Document,
  prefixStart: Int,
  item: ModCompletionItem,
  main: TextEdit,
): String {
  val mainStart = document.offsetByPosition(main.range.start)
  // An edit starting at or after the prefix start replaces nothing typed before it, so the lookup
  // string alone is the filter text.
  if (mainStart >= prefixStart) return item.mainLookupString()
  val typedRange = document.charsSequence.subSequence(mainStart, prefixStart).toString()
  val mainLookupString = item.mainLookupString()
  return if (typedRange.endsWith(".") && mainLookupString.startsWith(".")) {
    typedRange + mainLookupString.substring(1)
  }
  else {
    typedRange + mainLookupString
  }
}

/**
 * Turns what remains after the main and additional edits into a follow-up client command, or
 * returns null when nothing remains.
 */
private fun toLspCommand(edits: Edits): Command? {
  val rest = edits.rest
  if (rest.isEmpty()) return null
  if (rest is ModStartRename) {
    // A snippet with the final tab stop "${0}" gets only the client's rename action, with no
    // navigation before it.
    if (edits.format == InsertTextFormat.Snippet && edits.main.newText.contains("\${0}")) {
      return Command(title = "Rename", command = "editor.action.rename")
    }
    val symbolRange = rest.symbolRange()
    // Prefers the symbol's name identifier range, so the rename targets the name rather than the
    // whole symbol.
    val targetRange = symbolRange.nameIdentifierRange() ?: symbolRange.range()
    val renameStart = targetRange.startOffset
    val renameData = ModCommandData.Navigate(rest.file().url, renameStart, targetRange.endOffset, renameStart)
    val arguments = listOf(
      buildJsonObject {
        putJsonArray("commands") {
          putApplyCommand(renameData, this)
        }
      }
    )
    // The client's runCommands runs the navigation through the apply command and then the rename
    // action, in that order.
    return Command(title = "Rename", command = "runCommands", arguments = arguments)
  }
  if (rest is ModLaunchEditorAction) {
    // Only these two editor action ids map to client commands; any other action id falls through
    // to the generic apply command.
    when (rest.actionId()) {
      "CodeCompletion" -> return Command(title = "Completion", command = "editor.action.triggerSuggest")
      "ParameterInfo" -> return Command(title = "Parameter Info", command = "editor.action.triggerParameterHints")
    }
  }
  // A command that cannot be converted still yields an apply command, which carries an error
  // message instead of the command.
  val data = ModCommandData.from(rest) ?: ModCommandData.DisplayMessage(
    message = "Unsupported command",
    kind = ModDisplayMessage.MessageKind.ERROR,
  )
  return Command(
    title = "Apply Completion",
    command = ApplyCompletionCommand.APPLY_COMMAND_ID,
    arguments = listOf(LSP.json.encodeToJsonElement(data))
  )
}

/**
 * Moves the edit start back to the shared start and puts the document text in between ahead of the
 * new text, so the edit's result stays the same.
 */
private fun extendEditToPrefix(
  document: Document,
  main: TextEdit,
  format: InsertTextFormat,
  minStartOffset: Int,
  minStartPosition: Position,
): TextEdit {
  val mainStart = document.offsetByPosition(main.range.start)
  // The shared start is the minimum over all main edit starts, so an edit at that start is
  // returned unchanged.
  if (mainStart <= minStartOffset) return main
  val extraPrefix = document.charsSequence.subSequence(minStartOffset, mainStart).toString()
  // In snippets the reinserted text is escaped: document text "a$}" becomes "a\$\}" so it is not
  // read as snippet syntax.
  val escapedPrefix = if (format == InsertTextFormat.Snippet) extraPrefix.replace(SNIPPET_SPECIAL_CHARS, SNIPPET_DOLLAR_ESCAPE) else extraPrefix
  return TextEdit(Range(minStartPosition, main.range.end), escapedPrefix + main.newText)
}

private fun addItem(list: MutableList<ModCompletionItem>, item: ModCompletionItem) {
  list.add(item)
}

private fun computeCompletions(file: PsiFile, position: Position): CompletionList {
  // An invalid file gives an empty list that is marked complete.
  if (!file.isValid) return CompletionList(isIncomplete = false, items = emptyList())
  val document = file.fileDocument
  val project = file.project
  val offset = document.offsetByPosition(position)
  val prefixStart = LightModCompletionServiceImpl.computePrefixStart(file, offset)
  // The action context selection covers the typed prefix, from the prefix start up to the caret.
  val context = ActionContext(project, file, offset, TextRange.create(prefixStart, offset), null)
  StubTextInconsistencyException.checkStubTextConsistency(file)
  val allCandidates: List<ModCompletionItem> = tracer.spanBuilder(GET_ITEMS_SPAN)
    .use { getItemsSpan ->
      val candidates = buildList<ModCompletionItem> {
        LightModCompletionServiceImpl.getItems(file, prefixStart, offset, 1, CompletionType.BASIC) { addItem(this, it) }
      }
      getItemsSpan.setAttribute("completion.candidates.count", candidates.size.toLong())
      candidates
    }
  val sendCount = minOf(MAX_COMPLETION_ITEMS, allCandidates.size)
  val lspItems: List<CompletionItem> = tracer.spanBuilder(TO_LSP_ITEMS_SPAN)
    .setAttribute("completion.candidates.count", allCandidates.size.toLong())
    .setAttribute("completion.sent.count", sendCount.toLong())
    .setAttribute("completion.sent.limit", MAX_COMPLETION_ITEMS.toLong())
    .use {
    // Only the first sendCount candidates are performed. Each entry keeps its candidate's index,
    // so entries split from one candidate share that index.
    val editsWithMeta = allCandidates.subList(0, sendCount)
      .withIndex()
      .flatMap { (index, item) ->
        val command = item.perform(context, ModCompletionItem.DEFAULT_INSERTION_CONTEXT)
        toCompletionEntries(command, context).map { unwrapped ->
          val edits = CompletionProvider2.editsFor(file, prefixStart, offset, unwrapped.command)
          EditsWithMeta(index, item, edits, toLspCommand(edits), unwrapped.labelSuffix)
        }
      }
      .take(MAX_COMPLETION_ITEMS)
    // Falls back to the prefix start when no entry survives.
    val commonRangeStartOffset = editsWithMeta.minOfOrNull { document.offsetByPosition(it.edits.main.range.start) } ?: prefixStart
    val commonRangeStart = document.positionByOffset(commonRangeStartOffset)
    editsWithMeta.map { (index, item, edits, lspCommand, labelSuffixFromApply) ->
      val presentation = item.presentation()
      // When the presented text starts with the lookup string, the label is the lookup string
      // and the rest of the presented text goes into the label details.
      val mainText = presentation.mainText().toText()
      val mainLookupStr = item.mainLookupString()
      // With presented text "println(String x)" and lookup string "println", the label is
      // "println" and the detail is "(String x)".
      val (lookupLabel, labelDetail) = if (mainText.startsWith(mainLookupStr)) {
        mainLookupStr to mainText.substring(mainLookupStr.length)
      } else {
        mainText to ""
      }
      // Entries split from a choice are told apart by label, for example "foo (choice name)".
      val labelText = if (labelSuffixFromApply != null) "$lookupLabel ($labelSuffixFromApply)" else lookupLabel
      val edit = extendEditToPrefix(document, edits.main, edits.format, commonRangeStartOffset, commonRangeStart)
      CompletionItem(
        labelText,
        CompletionItemLabelDetails(labelDetail, presentation.detailText().toText()),
        kind = (item.contextObject() as? PsiElement)?.let { LSCompletionItemKindProvider.getKind(it) },
        sortText = getSortedFieldByIndex(index),
        edit = CompletionItem.Edit.Text(edit),
        insertText = "",
        insertTextFormat = edits.format,
        insertTextMode = InsertTextMode.AsIs,
        additionalTextEdits = edits.edits.takeIf { it.isNotEmpty() },
        command = lspCommand,
        filterText = resolveLookupText(document, prefixStart, item, edit),
      )
    }
  }
  // Checked again because performing the candidates' commands runs code against the file.
  StubTextInconsistencyException.checkStubTextConsistency(file)
  // The list is marked incomplete when there were more candidates than items sent; 40 candidates
  // and 25 items give true.
  return CompletionList(isIncomplete = allCandidates.size > lspItems.size, items = lspItems)
}

// Adds the apply command for the given data, followed by the rename action.
private fun putApplyCommand(data: ModCommandData, arrayBuilder: JsonArrayBuilder) {
  arrayBuilder.add(buildJsonObject {
    put("command", JsonPrimitive(ApplyCompletionCommand.APPLY_COMMAND_ID))
    put("args", LSP.json.encodeToJsonElement(data))
  })
  arrayBuilder.add(JsonPrimitive("editor.action.rename"))
}
