/*
 * Returns the inclusive range 0..textLength, so a length of 5 gives 0..5.
 */
package com.jetbrains.analyzer.codeServer

import com.intellij.openapi.editor.Document
import kotlin.ranges.IntRange

internal fun fullTextRange(document: Document): IntRange = 0..document.textLength
