package com.jetbrains.analyzer.codeServer

import com.intellij.openapi.editor.Document
import kotlin.ranges.IntRange

/**
 * The upper bound is inclusive and equals textLength, so text "abc" gives 0..3.
 */
private fun Document.fullTextRange(): IntRange = 0..textLength
