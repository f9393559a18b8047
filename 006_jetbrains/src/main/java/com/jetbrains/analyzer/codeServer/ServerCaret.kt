/*
 * Keeps the single caret of a server-side editor without any UI. Caret offset, selection start and
 * selection end live in an OffsetMap over the editor's document under three OffsetKeys, so every
 * read and write goes through that map rather than plain fields. Moves clamp offsets into
 * fullTextRange of the document and collapse or reorder the selection so that start never exceeds
 * end. Line-based moves are delegated to moveToLogicalPosition and then read back from the map.
 * Positions are converted through the owning editor, which ServerEditor maps one to one between
 * logical and visual coordinates.
 */
package com.jetbrains.analyzer.codeServer

import com.intellij.codeInsight.completion.OffsetKey
import com.intellij.codeInsight.completion.OffsetMap
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.VisualPosition
import com.intellij.openapi.editor.impl.ImaginaryCaret
import com.intellij.openapi.util.TextRange
import kotlin.math.max
import kotlin.math.min

class ServerCaret(model: ServerCaretModel) : ImaginaryCaret(model) {

    private companion object {
        /**
         * The three keys name the slots in offsetMap; they are shared by all instances, but each
         * caret has its own map.
         */
        private val SELECTION_START_KEY = OffsetKey.create("SERVER_EDITOR_SELECTION_START")
        private val OFFSET_KEY = OffsetKey.create("SERVER_EDITOR_OFFSET")
        private val SELECTION_END_KEY = OffsetKey.create("SERVER_EDITOR_SELECTION_END")
    }

    /**
     * These accessors have no backing field and go only through offsetMap, which lets them be
     * declared above the map itself.
     */
    private var selectionStartOffset: Int
        get() {
            return offsetMap.getOffset(SELECTION_START_KEY)
        }
        set(value) {
            offsetMap.addOffset(SELECTION_START_KEY, value)
        }

    private var storedOffset: Int
        get() {
            return offsetMap.getOffset(OFFSET_KEY)
        }
        set(value) {
            offsetMap.addOffset(OFFSET_KEY, value)
        }

    private var selectionEndOffset: Int
        get() {
            return offsetMap.getOffset(SELECTION_END_KEY)
        }
        set(value) {
            offsetMap.addOffset(SELECTION_END_KEY, value)
        }

    /**
     * Must be initialised before the init block below, since Kotlin runs initialisers in
     * declaration order and moveToOffset writes through this map.
     */
    private val offsetMap = OffsetMap(model.serverEditor.document)

    init {
        moveToOffset(0)
    }

    override fun getOffset(): Int = storedOffset

    override fun getSelectionStart(): Int = selectionStartOffset

    override fun getSelectionEnd(): Int = selectionEndOffset

    /**
     * The comparison is strict, so a collapsed selection with equal ends counts as no selection.
     */
    override fun hasSelection(): Boolean = selectionEndOffset > selectionStartOffset

    override fun moveToOffset(offset: Int, locateBeforeSoftWrap: Boolean) {
        val document = editor.document
        // Out-of-range offsets are clamped into fullTextRange(document), and writing one value to
        // all three slots also drops any selection.
        val editorOffset = offset.coerceIn(fullTextRange(document))
        selectionStartOffset = editorOffset
        storedOffset = editorOffset
        selectionEndOffset = editorOffset
    }

    override fun moveCaretRelatively(columnShift: Int, lineShift: Int, withSelection: Boolean, scrollToCaret: Boolean) {
        if (lineShift == 0) {
            // A horizontal move shifts the selection end, not the stored offset, and clamps the
            // result.
            val shiftedOffset = selectionEndOffset + columnShift
            val document = editor.document
            selectionEndOffset = shiftedOffset.coerceIn(fullTextRange(document))
            // Without selection everything collapses onto the new end, while with selection the
            // stored offset stays put. Example: start 5, end 5 and columnShift -2 with selection
            // give end 3, which is below start, so the swap yields start 3, end 5.
            if (!withSelection) {
                selectionStartOffset = selectionEndOffset
                storedOffset = selectionEndOffset
            }
            else if (selectionEndOffset < selectionStartOffset) {
                val shiftedEnd = selectionEndOffset
                selectionEndOffset = selectionStartOffset
                selectionStartOffset = shiftedEnd
            }
        }
        else {
            // A vertical move remembers the old offset so that, with selection, the range spans
            // from it to wherever moveToLogicalPosition lands, in whichever order the two fall.
            val prevOffset = storedOffset
            val logicalPosition = getLogicalPosition()
            moveToLogicalPosition(
                LogicalPosition(
                    logicalPosition.line + lineShift,
                    logicalPosition.column + columnShift
                )
            )
            if (withSelection) {
                val newOffset = storedOffset
                selectionStartOffset = min(prevOffset, newOffset)
                selectionEndOffset = max(prevOffset, newOffset)
            }
        }
    }

    override fun getLogicalPosition(): LogicalPosition {
        return editor.offsetToLogicalPosition(storedOffset)
    }

    override fun getVisualPosition(): VisualPosition {
        return editor.offsetToVisualPosition(storedOffset)
    }

    override fun getSelectionStartPosition(): VisualPosition {
        return editor.offsetToVisualPosition(selectionStartOffset)
    }

    override fun getSelectionEndPosition(): VisualPosition {
        return editor.offsetToVisualPosition(selectionEndOffset)
    }

    override fun getSelectedText(): String {
        return editor.document.getText(TextRange(selectionStartOffset, selectionEndOffset))
    }

    override fun getLeadSelectionOffset(): Int {
        return offset
    }

    override fun setSelection(startOffset: Int, endOffset: Int) {
        val start = startOffset.coerceIn(fullTextRange(editor.document))
        val end = endOffset.coerceIn(fullTextRange(editor.document))
        // An empty request collapses the selection onto the caret, not onto the requested offset.
        if (start == end) {
            selectionStartOffset = storedOffset
            selectionEndOffset = storedOffset
            return
        }
        if (start > end) {
            selectionStartOffset = end
            selectionEndOffset = start
        }
        else {
            selectionStartOffset = start
            selectionEndOffset = end
        }

        // Keeps the caret inside the selection. Example: setSelection(10, 4) with the caret at 12
        // stores start 4, end 10 and pulls the caret back to 10.
        if (storedOffset < selectionStartOffset) {
            storedOffset = selectionStartOffset
        }
        else if (storedOffset > selectionEndOffset) {
            storedOffset = selectionEndOffset
        }
    }

    override fun removeSelection() {
        selectionStartOffset = storedOffset
        selectionEndOffset = storedOffset
    }

    /**
     * Validity follows only the owning editor's disposal, and dispose releases nothing of its own.
     */
    override fun isValid(): Boolean {
        return !editor.isDisposed
    }

    override fun dispose() {
    }

}
