package com.jetbrains.ls.api.features.impl.common.callHierarchy

import com.intellij.ide.hierarchy.HierarchyTreeStructure
import com.intellij.ide.hierarchy.ReferenceAwareNodeDescriptor
import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.findDocument
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.core.util.offsetByPosition
import com.jetbrains.ls.api.core.util.toLspRange
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.api.features.callHierarchy.LSCallHierarchyProvider
import com.jetbrains.ls.api.features.configuration.LSUniqueConfigurationEntry
import com.jetbrains.ls.api.features.resolve.ResolveDataWithConfigurationEntryId
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.CallHierarchyIncomingCall
import com.jetbrains.lsp.protocol.CallHierarchyIncomingCallsParams
import com.jetbrains.lsp.protocol.CallHierarchyItem
import com.jetbrains.lsp.protocol.CallHierarchyOutgoingCall
import com.jetbrains.lsp.protocol.CallHierarchyOutgoingCallsParams
import com.jetbrains.lsp.protocol.CallHierarchyPrepareParams
import com.jetbrains.lsp.protocol.LSP
import com.jetbrains.lsp.protocol.Range
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A call hierarchy provider over the platform's hierarchy tree structures. The subclass finds the
 * root node at the caret, builds the caller and callee trees of an element, and restores the
 * element from the data of an item; the items themselves come from the configuration's
 * [LSCallHierarchyRenderer]s of the same languages.
 */
abstract class LSCallHierarchyProviderBase<T : PsiElement> : LSCallHierarchyProvider, LSUniqueConfigurationEntry {
  /** The node of the element at [offset] a hierarchy starts from; null when there is none. */
  abstract fun getRootDescriptor(project: Project, document: Document, offset: Int): ReferenceAwareNodeDescriptor?

  /** The tree whose first level are the callers of [restoredElement], searched in [scope]. */
  abstract fun getIncomingCallsTreeStructure(project: Project, restoredElement: T, scope: String): HierarchyTreeStructure

  /** The tree whose first level are the elements [restoredElement] calls. */
  abstract fun getOutgoingCallsTreeStructure(project: Project, restoredElement: T, scope: String): HierarchyTreeStructure

  /** The element an item's [data] stands for, or null when it is gone. */
  abstract fun resolvePsiMember(data: CallHierarchyItemData, project: Project): T?

  /** The search scope of callers, a scope type of the platform's hierarchies. */
  protected open val scope: String get() = SCOPE_ALL

  context(config: LSConfiguration)
  override suspend fun prepareCallHierarchy(
    server: LSServer,
    handlerContext: LspHandlerContext,
    params: CallHierarchyPrepareParams,
  ): List<CallHierarchyItem>? {
    // Renderers come from the configuration only, so they are collected before entering the
    // analysis context.
    val renderers = renderers(config)
    return server.withAnalysisContext { context, _ ->
      readAction {
        val file = params.textDocument.findVirtualFile() ?: return@readAction null
        val document = file.findDocument() ?: return@readAction null
        // The LSP line and character are turned into a document offset. No element there gives
        // null rather than an empty list.
        val root = getRootDescriptor(context.project, document, document.offsetByPosition(params.position)) ?: return@readAction null
        // At most one item: the root. Null when no renderer accepts it.
        render(renderers, root)?.let { listOf(it) }
      }
    }
  }

  context(config: LSConfiguration)
  override suspend fun incomingCalls(
    server: LSServer,
    handlerContext: LspHandlerContext,
    params: CallHierarchyIncomingCallsParams,
  ): List<CallHierarchyIncomingCall>? = calls(server, params.item, ::getIncomingCallsTreeStructure, ::CallHierarchyIncomingCall)

  context(config: LSConfiguration)
  override suspend fun outgoingCalls(
    server: LSServer,
    handlerContext: LspHandlerContext,
    params: CallHierarchyOutgoingCallsParams,
  ): List<CallHierarchyOutgoingCall>? = calls(server, params.item, ::getOutgoingCallsTreeStructure, ::CallHierarchyOutgoingCall)

  /** The first level of the [tree] of [item]'s element, each node rendered and made a [call] with the ranges of its references. */
  context(config: LSConfiguration)
  private suspend fun <C> calls(
    server: LSServer,
    item: CallHierarchyItem,
    tree: (Project, T, String) -> HierarchyTreeStructure,
    call: (CallHierarchyItem, List<Range>) -> C,
  ): List<C>? {
    // Data of another provider, or data that cannot be read, answers the request with null without
    // opening an analysis context.
    val data = decode(item.data) ?: return null
    val renderers = renderers(config)
    return server.withAnalysisContext { context, _ ->
      readAction {
        val project = context.project
        // An element that no longer resolves, for example after an edit, also gives null.
        val element = resolvePsiMember(data, project) ?: return@readAction null
        // Only the first level of the tree is returned, that is the direct callers or callees.
        // Nodes no renderer accepts are dropped.
        children(tree(project, element, scope)).mapNotNull { node ->
          render(renderers, node)?.let { call(it, referenceRanges(project, node)) }
        }
      }
    }
  }

  private fun renderers(config: LSConfiguration): List<LSCallHierarchyRenderer> =
    config.entries.filterIsInstance<LSCallHierarchyRenderer>().filter { renderer -> renderer.supportedLanguages.any { it in supportedLanguages } }

  private fun render(renderers: List<LSCallHierarchyRenderer>, node: ReferenceAwareNodeDescriptor): CallHierarchyItem? =
    renderers.firstNotNullOfOrNull { it.createCallHierarchyItem(node) }

  /** Data of another provider, or that cannot be read, gives null. */
  private fun decode(data: JsonElement?): CallHierarchyItemData? {
    data ?: return null
    // A decoding error gives null instead of failing the request.
    val decoded = runCatching { LSP.json.decodeFromJsonElement(CallHierarchyItemData.serializer(), data) }.getOrNull()
    // The id check keeps this provider from resolving items made by another provider.
    return decoded?.takeIf { it.configurationEntryId == uniqueId }
  }

  private fun children(structure: HierarchyTreeStructure): List<ReferenceAwareNodeDescriptor> =
    structure.getChildElements(structure.rootElement).filterIsInstance<ReferenceAwareNodeDescriptor>()

  /** Where the calls of the node are: the ranges of its references, in the files they are in. */
  private fun referenceRanges(project: Project, node: ReferenceAwareNodeDescriptor): List<Range> =
    node.references.mapNotNull { reference ->
      val element = reference.element
      // References in files without a document are left out.
      val document = PsiDocumentManager.getInstance(project).getDocument(element.containingFile) ?: return@mapNotNull null
      // The reference range is relative to its element, so it is shifted by the element's start.
      // For example, an element at 100 with range 4..9 gives 104..109 in the file.
      reference.rangeInElement.shiftRight(element.textRange.startOffset).toLspRange(document)
    }

  /**
   * What an item stands for, kept in its data: the element's [nameData], the [filePath] of its
   * file, and the provider that made it.
   */
  @Serializable
  data class CallHierarchyItemData(
    val className: String,
    val nameData: NameData,
    val filePath: String,
    override val configurationEntryId: LSUniqueConfigurationEntry.UniqueId,
  ) : ResolveDataWithConfigurationEntryId

  /** Names an element by its class and, for members, its name (and a method's parameter types). */
  @Serializable
  sealed class NameData {
    /**
     * Every kind carries its class, so the class can be looked up the same way before the member
     * is.
     */
    abstract val className: String

    @Serializable
    @SerialName("class")
    data class ClassNameData(override val className: String) : NameData()

    @Serializable
    @SerialName("field")
    data class FieldNameData(override val className: String, val memberName: String) : NameData()

    /** [parametersName] are the erased canonical parameter types. */
    @Serializable
    @SerialName("method")
    data class MethodNameData(
      override val className: String,
      val memberName: String,
      val parametersName: List<String>,
      val isConstructor: Boolean,
    ) : NameData()
  }

  companion object {
    /** The scope type of the platform's hierarchies that takes in all places, libraries too. */
    const val SCOPE_ALL: String = "All"
  }
}
