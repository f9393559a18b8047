/*
 * Visits a trie node and then each of its descendants, depth-first, calling f on the given URL
 * first.
 */
@file:JvmName("FileUrlTrieKt")

package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.jetbrains.analyzer.api.FileUrl

internal fun <V> FileUrlTrie<V>.traverse(url: FileUrl, f: (FileUrl) -> Unit) {
    f(url)
    children(url)?.forEach { traverse(it, f) }
}
