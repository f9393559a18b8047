/*
 * Caret model that owns exactly one ServerCaret, built with this model and returned as the current
 * caret.
 */
package com.jetbrains.analyzer.codeServer

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.impl.ImaginaryCaretModel

class ServerCaretModel(internal val serverEditor: ServerEditor) : ImaginaryCaretModel(serverEditor) {
    private val caret = ServerCaret(this)

    override fun getCurrentCaret(): Caret {
        return caret
    }
}
