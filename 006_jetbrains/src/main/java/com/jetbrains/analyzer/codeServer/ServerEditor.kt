/*
 * Headless editor over the document of a PsiFile, with its own settings and a single-caret
 * ServerCaretModel. Positions come straight from document lines: the column is the character
 * distance from the line start. Visual and logical positions are treated as identical, so folding
 * and soft wraps play no part.
 */
package com.jetbrains.analyzer.codeServer

import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.EditorSettings
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.VisualPosition
import com.intellij.openapi.editor.impl.ImaginaryEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile

class ServerEditor(project: Project, file: PsiFile) : ImaginaryEditor(
    project, PsiDocumentManager.getInstance(project).getDocument(file)!!
) {
    private val editorSettings = ServerEditorSettings()
    /**
     * Created after the super constructor has set the document, which ServerCaret reads when it
     * moves to offset 0 on creation.
     */
    private val serverCaretModel = ServerCaretModel(this)

    override fun offsetToLogicalPosition(offset: Int): LogicalPosition {
        val lineNumber = document.getLineNumber(offset)
        // Example: offset 12 on a line starting at 8 gives column 4, and a tab counts as a single
        // column.
        val column = offset - document.getLineStartOffset(lineNumber)
        return LogicalPosition(lineNumber, column)
    }

    override fun logicalToVisualPosition(logicalPos: LogicalPosition): VisualPosition {
        return VisualPosition(logicalPos.line, logicalPos.column)
    }

    override fun visualToLogicalPosition(visiblePos: VisualPosition): LogicalPosition {
        return LogicalPosition(visiblePos.line, visiblePos.column)
    }

    override fun getSettings(): EditorSettings {
        return editorSettings
    }

    override fun getCaretModel(): CaretModel {
        return serverCaretModel
    }

    override fun isViewer(): Boolean {
        return false
    }
}
