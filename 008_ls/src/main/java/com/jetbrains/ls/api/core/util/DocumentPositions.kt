package com.jetbrains.ls.api.core.util

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.jetbrains.lsp.protocol.Position
import com.jetbrains.lsp.protocol.Range

/**
 * The offset of an LSP position (zero-based line, UTF-16 character). A line past the end gives the
 * end of the text; a character past the end of its line gives the end of that line.
 */
fun Document.offsetByPosition(position: Position): Int {
  // A negative line clamps to the start of the text.
  if (position.line < 0) return 0
  if (position.line >= lineCount) return textLength
  val lineStart = getLineStartOffset(position.line)
  val lineEnd = getLineEndOffset(position.line)
  // A negative character counts as 0. The line end excludes the line break: on line "ab\n" at
  // offset 0, character 5 gives 2.
  return (lineStart + position.character.coerceAtLeast(0)).coerceAtMost(lineEnd)
}

/**
 * The LSP position of an offset; offsets outside the text are clamped to it.
 */
fun Document.positionByOffset(offset: Int): Position {
  val clamped = offset.coerceIn(0, textLength)
  val line = getLineNumber(clamped)
  // The character is the offset within the line, in UTF-16 units like Document offsets.
  return Position(line, clamped - getLineStartOffset(line))
}

/**
 * Each end is converted and clamped on its own.
 */
fun TextRange.toLspRange(document: Document): Range =
  Range(document.positionByOffset(startOffset), document.positionByOffset(endOffset))
