/*
 * Converts an LSP completion item into a DAP completion item for the same suggestion, for callers
 * that hold a request position. The public convert extension delegates to toDapCompletionItem.
 * That function takes the edit range from the item's text edit and maps the item kind through
 * toDapType. When the item carries no text edit, the DAP start column falls back to the request
 * position and the length stays null.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.jetbrains.dap.platform.asDapColumn
import com.jetbrains.dap.protocol.CompletionItemType
import com.jetbrains.lsp.protocol.CompletionItem
import com.jetbrains.lsp.protocol.CompletionItemKind
import com.jetbrains.lsp.protocol.Position

/**
 * Label, insert text and sort text are copied as they are. The DAP start and length are derived
 * from the edit range, which is null when the item has no text edit.
 */
private fun toDapCompletionItem(item: CompletionItem, requestPosition: Position): com.jetbrains.dap.protocol.CompletionItem {
    val textEdit = item.textEdit
    // For an insert/replace edit, the replace range is used rather than the insert range, so the
    // length covers the whole text being replaced.
    val range =  when (textEdit) {
        is CompletionItem.Edit.Text -> textEdit.value.range
        is CompletionItem.Edit.InsertReplace -> textEdit.value.replace
        null -> null
    }

    return com.jetbrains.dap.protocol.CompletionItem(
        label = item.label,
        text = item.insertText,
        sortText = item.sortText,
        detail = item.labelDetails?.description ?: item.detail,
        type = item.kind?.toDapType(),
        start = range?.start?.character?.asDapColumn() ?:  requestPosition.character.asDapColumn(),
        length = range?.run { end.character - start.character },
    )
}
/**
 * Each LSP kind maps to one DAP type. The last seven kinds map to DAP types of a different name,
 * listed as they stand.
 */
private fun CompletionItemKind.toDapType(): CompletionItemType = when (this) {
    CompletionItemKind.Method -> CompletionItemType.Method
    CompletionItemKind.Function -> CompletionItemType.Function
    CompletionItemKind.Constructor -> CompletionItemType.Constructor
    CompletionItemKind.Field -> CompletionItemType.Field
    CompletionItemKind.Variable -> CompletionItemType.Variable
    CompletionItemKind.Class -> CompletionItemType.Class
    CompletionItemKind.Interface -> CompletionItemType.Interface
    CompletionItemKind.Module -> CompletionItemType.Module
    CompletionItemKind.Property -> CompletionItemType.Property
    CompletionItemKind.Unit -> CompletionItemType.Unit
    CompletionItemKind.Value -> CompletionItemType.Value
    CompletionItemKind.Enum -> CompletionItemType.Enum
    CompletionItemKind.Keyword -> CompletionItemType.Keyword
    CompletionItemKind.Snippet -> CompletionItemType.Snippet
    CompletionItemKind.Text -> CompletionItemType.Text
    CompletionItemKind.Color -> CompletionItemType.Color
    CompletionItemKind.File -> CompletionItemType.File
    CompletionItemKind.Reference -> CompletionItemType.Reference
    CompletionItemKind.Folder -> CompletionItemType.Value
    CompletionItemKind.EnumMember -> CompletionItemType.Value
    CompletionItemKind.Constant -> CompletionItemType.Class
    CompletionItemKind.Struct -> CompletionItemType.Function
    CompletionItemKind.Event -> CompletionItemType.Keyword
    CompletionItemKind.Operator -> CompletionItemType.Class
    CompletionItemKind.TypeParameter -> CompletionItemType.File
}

/**
 * The public entry point is a thin wrapper, so every caller shares the single conversion in
 * toDapCompletionItem.
 */
fun CompletionItem.convert(position: Position): com.jetbrains.dap.protocol.CompletionItem {
    return toDapCompletionItem(this, position)
}
