/*
 * Holds a replacement of the document offsets from..to with newText, and turns it into an LSP
 * TextEdit by converting both offsets into positions of the given document.
 */
package com.jetbrains.ls.api.features.impl.java.completion

import com.intellij.openapi.editor.Document
import com.jetbrains.ls.api.core.util.positionByOffset
import com.jetbrains.lsp.protocol.Range
import com.jetbrains.lsp.protocol.TextEdit

data class MyEdit(val from: Int, val to: Int, val newText: String) {
    fun toTextEdit(document: Document): TextEdit {
        return TextEdit(Range(document.positionByOffset(from), document.positionByOffset(to)), newText)
    }
}
