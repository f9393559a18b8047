package com.jetbrains.ls.api.features.impl.common.completion

/** Digits of a sort text; enough for any list index. */
private const val SORT_TEXT_WIDTH = 10

/**
 * The sortText of the completion item at [index] of the server's order: the index zero-padded,
 * so the client's string order keeps the server's order (9 before 10).
 */
fun getSortedFieldByIndex(index: Int): String = index.toString().padStart(SORT_TEXT_WIDTH, '0')
