package com.jetbrains.ls.api.features.impl.common.inlayHints

import com.intellij.codeInsight.hints.declarative.CollapseState
import com.intellij.codeInsight.hints.declarative.CollapsiblePresentationTreeBuilder
import com.intellij.codeInsight.hints.declarative.EndOfLinePosition
import com.intellij.codeInsight.hints.declarative.HintFormat
import com.intellij.codeInsight.hints.declarative.InlayActionData
import com.intellij.codeInsight.hints.declarative.InlayActionPayload
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.codeInsight.hints.declarative.InlayPayload
import com.intellij.codeInsight.hints.declarative.InlayPosition
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.OwnBypassCollector
import com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder
import com.intellij.codeInsight.hints.declarative.PsiPointerInlayActionPayload
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector
import com.intellij.codeInsight.hints.declarative.StringInlayActionPayload
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.ImaginaryEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.findDocument
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPointerManager
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.findPsiFile
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.core.util.offsetByPosition
import com.jetbrains.ls.api.core.util.positionByOffset
import com.jetbrains.ls.api.features.configuration.LSUniqueConfigurationEntry
import com.jetbrains.ls.api.features.impl.common.utils.getLspLocationForDefinition
import com.jetbrains.ls.api.features.inlayHints.LSInlayHintsProvider
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.ls.api.features.resolve.ResolveDataWithConfigurationEntryId
import com.jetbrains.ls.api.features.utils.allNonWhitespaceChildren
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.ConfigurationItem
import com.jetbrains.lsp.protocol.ConfigurationParams
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.InlayHint
import com.jetbrains.lsp.protocol.InlayHintKind
import com.jetbrains.lsp.protocol.InlayHintLabelPart
import com.jetbrains.lsp.protocol.InlayHintParams
import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.Range
import com.jetbrains.lsp.protocol.StringOrMarkupContent
import com.jetbrains.lsp.protocol.TextEdit
import com.jetbrains.lsp.protocol.Workspace
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

/**
 * Inlay hints from the platform's declarative hint providers. The subclass picks the providers,
 * each with the [HintFactoryBase] that turns its hints into LSP hints, for the options the client
 * configured under [lspConfigurationParamsSection]. Label parts that lead somewhere get their
 * locations on inlayHint/resolve; the hints' data names this provider by [uniqueId].
 */
abstract class LSInlayHintsProviderBase(
  override val supportedLanguages: Set<LSLanguage>,
  override val uniqueId: LSUniqueConfigurationEntry.UniqueId,
) : LSInlayHintsProvider, LSUniqueConfigurationEntry {
  /** The section of the client's configuration (workspace/configuration) that holds the hint options. */
  abstract val lspConfigurationParamsSection: String

  /** The providers to run for [options], in order. */
  abstract fun createProviders(options: InlayOptions): List<Provider>

  /** A platform hint provider and the factory of its LSP hints. */
  class Provider(val provider: InlayHintsProvider, val factory: HintFactoryBase)

  /**
   * The hint options the client set: a JSON object in which an option "a.b c" is the boolean at key
   * "a.b c" or at path a -> "b c". Options the client did not set are enabled.
   */
  class InlayOptions(private val settings: JsonElement?) {
    // An option is disabled only when the client set it to false.
    fun isEnabled(optionFqn: String): Boolean = lookup(settings, optionFqn) ?: true

    // At each level the key is tried whole, then split at its first dot only. For "a.b.c", both
    // {"a.b.c": false} and {"a": {"b.c": false}} disable it, but {"a.b": {"c": false}} is not
    // found and leaves it enabled.
    private fun lookup(element: JsonElement?, key: String): Boolean? {
      // Null, arrays and primitives count as unset.
      val settings = element as? JsonObject ?: return null
      (settings[key] as? JsonPrimitive)?.booleanOrNull?.let { return it }
      val dot = key.indexOf('.')
      if (dot < 0) return null
      return lookup(settings[key.substring(0, dot)], key.substring(dot + 1))
    }
  }

  /** The click action of a label part, in a form the hint's data can carry to inlayHint/resolve. */
  @Serializable
  data class InlayActionDataSerializable(val payload: InlayActionPayloadSerializable, val handlerId: String)

  /**
   * The serial names "string" and "element" are stored in hint data the client holds until
   * inlayHint/resolve. Renaming them makes hints already sent undecodable, and those resolve
   * unchanged.
   */
  @Serializable
  sealed class InlayActionPayloadSerializable {
    /** The platform's payload again; null when what it pointed at is gone. */
    abstract fun toOriginal(project: Project): InlayActionPayload?

    @Serializable
    @SerialName("string")
    data class Text(val text: String) : InlayActionPayloadSerializable() {
      override fun toOriginal(project: Project): InlayActionPayload = StringInlayActionPayload(text)
    }

    /** An element, by its file's URL and its text range. */
    @Serializable
    @SerialName("element")
    data class Element(val fileUrl: String, val startOffset: Int, val endOffset: Int) : InlayActionPayloadSerializable() {
      /**
       * Climbs from the leaf at startOffset to the first ancestor spanning exactly [startOffset,
       * endOffset). If the file changed since the hint was made, this may find another element or
       * none.
       */
      fun restore(project: Project): PsiElement? {
        val file = VirtualFileManager.getInstance().findFileByUrl(fileUrl)?.let { PsiManager.getInstance(project).findFile(it) } ?: return null
        var element = file.findElementAt(startOffset)
        while (element != null && element !is PsiFile && (element.textRange.startOffset != startOffset || element.textRange.endOffset != endOffset)) {
          element = element.parent
        }
        // The file itself is never returned, so a range covering the whole file gives null.
        return element?.takeIf { it !is PsiFile }
      }

      override fun toOriginal(project: Project): InlayActionPayload? =
        restore(project)?.let { PsiPointerInlayActionPayload(SmartPointerManager.createPointer(it)) }
    }
  }

  /**
   * Turns the hints of one platform provider into LSP hints of [kind]. With [showWhenTypeOmitted]
   * a hint is set apart from the code before it (padding on the left); with
   * [showParameterDescription] it keeps its tooltip; with [insertOnApply] it carries the edit that
   * writes its text into the code.
   */
  open class HintFactoryBase(
    val showWhenTypeOmitted: Boolean?,
    val showParameterDescription: Boolean?,
    val insertOnApply: Boolean,
    val kind: InlayHintKind?,
  ) {
    /** The element a label part with [actionData] leads to; by default the element it points at. */
    open fun getLocationTarget(actionData: InlayActionDataSerializable?, psiFile: PsiFile): PsiElement? =
      (actionData?.payload as? InlayActionPayloadSerializable.Element)?.restore(psiFile.project)

    /** Whether collapsible parts (e.g. long generic types) are shown collapsed. */
    open fun isCollapsingEnabled(options: InlayOptions): Boolean = true

    internal fun toInlayHint(hint: CollectedHint, document: Document, data: InlayHintData): InlayHint {
      val text = hint.parts.joinToString("") { it.text }
      val position = document.positionByOffset(hint.offset)
      // Parts are used only when some part has an action, so that resolve can give each part its
      // own location. Part i lines up with entry i of the data's actions.
      val label = if (hint.parts.all { it.action == null }) InlayHint.Label.Text(text)
      else InlayHint.Label.Parts(hint.parts.map { InlayHintLabelPart(it.text) })
      return InlayHint(
        position = position,
        label = label,
        kind = kind,
        textEdits = if (insertOnApply) listOf(TextEdit(Range(position, position), text)) else null,
        tooltip = hint.tooltip?.takeIf { showParameterDescription == true }?.let { StringOrMarkupContent.String(it) },
        paddingLeft = showWhenTypeOmitted == true || hint.endOfLine,
        data = if (hint.parts.any { it.action != null }) LSP.json.encodeToJsonElement(InlayHintData.serializer(), data) else null,
      )
    }
  }

  /** What a hint's data holds for inlayHint/resolve: its provider and the actions of its label parts. */
  @Serializable
  internal data class InlayHintData(
    override val configurationEntryId: LSUniqueConfigurationEntry.UniqueId,
    val uri: DocumentUri,
    val providerIndex: Int,
    val actions: List<InlayActionDataSerializable?>,
  ) : ResolveDataWithConfigurationEntryId

  override suspend fun getInlayHints(server: LSServer, handlerContext: LspHandlerContext, params: InlayHintParams): List<InlayHint> {
    // Options are read from the client on every request, and the providers are rebuilt for them.
    val options = readOptions(handlerContext)
    val providers = createProviders(options)
    if (providers.isEmpty()) return emptyList()
    return server.withAnalysisContext { context, _ ->
      readAction {
        val file = params.textDocument.findVirtualFile() ?: return@readAction emptyList()
        val psiFile = context.findPsiFile(file) ?: return@readAction emptyList()
        val document = file.findDocument() ?: return@readAction emptyList()
        val range = TextRange(document.offsetByPosition(params.range.start), document.offsetByPosition(params.range.end))
        // Computed only if some provider uses a SharedBypassCollector.
        val elements by lazy { psiFile.allNonWhitespaceChildren(document, params.range) }
        // Collectors are created against an editor; this one wraps the document without any UI.
        val editor = ImaginaryEditor(context.project, document)
        // The index becomes providerIndex in the data. Resolve rebuilds the providers from freshly
        // read options and picks one by this index, so createProviders must give the same list in
        // the same order for the same options. If the client changes its settings between the two
        // requests, the index may name another provider or none.
        providers.flatMapIndexed { index, provider ->
          val sink = Sink(options, provider.factory.isCollapsingEnabled(options), document)
          when (val collector = provider.provider.createCollector(psiFile, editor)) {
            is OwnBypassCollector -> collector.collectHintsForFile(psiFile, sink)
            is SharedBypassCollector -> elements.forEach { collector.collectFromElement(it, sink) }
            else -> {}
          }
          // A file collector reports hints for the whole file, so hints are kept only inside the
          // requested range. TextRange.containsOffset includes both ends, so a hint at the range's
          // end offset is kept. Hints with no text parts are dropped.
          sink.hints.filter { range.containsOffset(it.offset) && it.parts.isNotEmpty() }.map { hint ->
            provider.factory.toInlayHint(hint, document, InlayHintData(uniqueId, params.textDocument.uri, index, hint.parts.map { it.action }))
          }
        }
      }
    }
  }

  override suspend fun resolveInlayHint(server: LSServer, handlerContext: LspHandlerContext, hint: InlayHint): InlayHint {
    // Data that does not decode, or that belongs to another provider, leaves the hint unchanged.
    val data = hint.data?.let { runCatching { LSP.json.decodeFromJsonElement(InlayHintData.serializer(), it) }.getOrNull() }
    if (data == null || data.configurationEntryId != uniqueId) return hint
    // Only part labels carry actions to resolve into locations.
    val label = hint.label as? InlayHint.Label.Parts ?: return hint
    // An index outside the current provider list leaves the hint unchanged.
    val factory = createProviders(readOptions(handlerContext)).getOrNull(data.providerIndex)?.factory ?: return hint
    return server.withAnalysisContext { context, _ ->
      readAction {
        val psiFile = data.uri.uri.findVirtualFile()?.let { context.findPsiFile(it) } ?: return@readAction hint
        val parts = label.parts.mapIndexed { index, part ->
          val action = data.actions.getOrNull(index) ?: return@mapIndexed part
          // A target that can no longer be found sets the part's location to null.
          val location = factory.getLocationTarget(action, psiFile)?.let { getLspLocationForDefinition(it) }
          part.copy(location = location)
        }
        hint.copy(label = InlayHint.Label.Parts(parts))
      }
    }
  }

  /** The client's options; none (all enabled) when it cannot tell them. */
  private suspend fun readOptions(handlerContext: LspHandlerContext): InlayOptions {
    val settings = try {
      // One configuration item is asked for, so the single answer, if any, is the section's value.
      handlerContext.client.request(Workspace.Configuration, ConfigurationParams(listOf(ConfigurationItem(section = lspConfigurationParamsSection)))).firstOrNull()
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown so the request still stops when cancelled.
      throw e
    }
    catch (_: Exception) {
      // Any other failure, such as a client without workspace/configuration, leaves every option
      // enabled.
      null
    }
    return InlayOptions(settings)
  }

  internal class CollectedPart(val text: String, val action: InlayActionDataSerializable?)

  internal class CollectedHint(val offset: Int, val endOfLine: Boolean, val tooltip: String?, val parts: List<CollectedPart>)

  /** Collects what a platform provider reports, as text parts per hint. */
  private class Sink(private val options: InlayOptions, private val collapse: Boolean, private val document: Document) : InlayTreeSink {
    /**
     * Hints are kept in the order the provider reports them.
     */
    val hints = mutableListOf<CollectedHint>()

    override fun addPresentation(
      position: InlayPosition,
      payloads: List<InlayPayload>?,
      tooltip: String?,
      hintFormat: HintFormat,
      builder: PresentationTreeBuilder.() -> Unit,
    ) {
      // Positions other than inline and end of line are dropped. An end-of-line hint sits at the
      // offset where its line ends.
      val (offset, endOfLine) = when (position) {
        is InlineInlayPosition -> position.offset to false
        is EndOfLinePosition -> document.getLineEndOffset(position.line) to true
        else -> return
      }
      val parts = mutableListOf<CollectedPart>()
      // Top-level text has no enclosing click action.
      Builder(parts, collapse, null).builder()
      hints += CollectedHint(offset, endOfLine, tooltip, parts)
    }

    override fun whenOptionEnabled(optionId: String, block: () -> Unit) {
      // The block runs only for enabled options, so hints of disabled options never reach the
      // sink.
      if (options.isEnabled(optionId)) block()
    }
  }

  /** Flattens a presentation tree into text parts; a collapsible list shows its collapsed or expanded form. */
  private open class Builder(
    private val parts: MutableList<CollectedPart>,
    private val collapse: Boolean,
    private val action: InlayActionData?,
  ) : CollapsiblePresentationTreeBuilder {
    /**
     * Plain lists and toggle buttons are flattened into their text.
     */
    override fun list(builder: PresentationTreeBuilder.() -> Unit) = builder()

    /**
     * Only one form is taken: the collapsed one when collapsing is enabled, whatever the given
     * state.
     */
    override fun collapsibleList(
      state: CollapseState,
      expandedState: CollapsiblePresentationTreeBuilder.() -> Unit,
      collapsedState: CollapsiblePresentationTreeBuilder.() -> Unit,
    ) = if (collapse) collapsedState() else expandedState()

    override fun text(text: String, actionData: InlayActionData?) {
      // A text's own action takes precedence over the enclosing click scope's.
      parts += CollectedPart(text, (actionData ?: action)?.let { serializable(it) })
    }

    /**
     * Texts inside the scope inherit actionData unless they name their own.
     */
    override fun clickHandlerScope(actionData: InlayActionData, builder: PresentationTreeBuilder.() -> Unit) =
      Builder(parts, collapse, actionData).builder()

    override fun toggleButton(builder: PresentationTreeBuilder.() -> Unit) = builder()

    private fun serializable(actionData: InlayActionData): InlayActionDataSerializable? {
      val payload = when (val original = actionData.payload) {
        is StringInlayActionPayload -> InlayActionPayloadSerializable.Text(original.text)
        is PsiPointerInlayActionPayload -> {
          // When the pointed element is gone, or its file has no virtual file, the part carries no
          // action.
          val element = original.pointer.element as? PsiElement ?: return null
          val url = element.containingFile?.virtualFile?.url ?: return null
          // These offsets, taken at collection time, are what restore later searches for.
          InlayActionPayloadSerializable.Element(url, element.textRange.startOffset, element.textRange.endOffset)
        }
        else -> return null
      }
      return InlayActionDataSerializable(payload, actionData.handlerId)
    }
  }
}
