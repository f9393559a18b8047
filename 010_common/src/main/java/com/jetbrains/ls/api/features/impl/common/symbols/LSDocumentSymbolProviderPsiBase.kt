package com.jetbrains.ls.api.features.impl.common.symbols

import com.intellij.openapi.application.readAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.findDocument
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.psi.PsiNamedElement
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.findPsiFile
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.ls.api.core.util.toLspRange
import com.jetbrains.ls.api.features.language.LSLanguage
import com.jetbrains.ls.api.features.symbols.LSDocumentSymbolProvider
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.DocumentSymbol
import com.jetbrains.lsp.protocol.DocumentSymbolParams
import com.jetbrains.lsp.protocol.SymbolKind
import com.jetbrains.lsp.protocol.SymbolTag

/**
 * Document symbols from the PSI of the document: starting at the file, each element's
 * [getNestedDeclarations] become its children. An element without a [getKind] or [getName] is no
 * symbol, and its nested declarations are left out with it.
 */
abstract class LSDocumentSymbolProviderPsiBase(language: LSLanguage) : LSDocumentSymbolProvider {
  /**
   * A provider serves one language.
   */
  override val supportedLanguages: Set<LSLanguage> = setOf(language)

  /** The name the symbol is shown with; by default the element's own name. */
  open fun getName(element: PsiElement): String? = (element as? PsiNamedElement)?.name

  /** The symbol kind of the element, or null when it is no symbol. */
  abstract fun getKind(element: PsiElement): SymbolKind?

  abstract fun isDeprecated(element: PsiElement): Boolean

  /** The declarations directly inside the element (or the file), in document order. */
  abstract fun getNestedDeclarations(element: PsiElement): List<PsiElement>

  override suspend fun getDocumentSymbols(
    server: LSServer,
    handlerContext: LspHandlerContext,
    params: DocumentSymbolParams,
  ): List<DocumentSymbol> = server.withAnalysisContext { context, _ ->
    readAction {
      // A document that cannot be found as a file, PSI or document gives no symbols rather than an
      // error.
      val file = params.textDocument.findVirtualFile() ?: return@readAction emptyList()
      val psiFile = context.findPsiFile(file) ?: return@readAction emptyList()
      val document = file.findDocument() ?: return@readAction emptyList()
      // The file itself is no symbol; its nested declarations are the top level.
      symbolsIn(psiFile, document)
    }
  }

  private fun symbolsIn(parent: PsiElement, document: Document): List<DocumentSymbol> =
    getNestedDeclarations(parent).mapNotNull { toSymbol(it, document) }

  private fun toSymbol(element: PsiElement, document: Document): DocumentSymbol? {
    // The kind is checked first, so [getName] is asked only about elements that are symbols.
    val kind = getKind(element) ?: return null
    val name = getName(element) ?: return null
    // The range covers the whole element, body included; children fall inside it.
    val range = element.textRange.toLspRange(document)
    // The name is what the client selects; an element without one is selected whole.
    val selectionRange = (element as? PsiNameIdentifierOwner)?.nameIdentifier?.textRange?.toLspRange(document) ?: range
    // The tags are null, not empty, when the element is not deprecated. The children are an empty
    // list when there is nothing nested, and they are built by recursion as deep as declarations
    // nest.
    return DocumentSymbol(
      name = name,
      kind = kind,
      tags = if (isDeprecated(element)) listOf(SymbolTag.Deprecated) else null,
      range = range,
      selectionRange = selectionRange,
      children = symbolsIn(element, document),
    )
  }
}
