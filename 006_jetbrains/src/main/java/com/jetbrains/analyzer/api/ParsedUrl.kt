/*
 * Protocol and path components from the root down, as produced by parseUrl; toString joins them
 * after ":///".
 */
package com.jetbrains.analyzer.api

internal data class ParsedUrl(val protocol: String, val path: List<String>) {
    override fun toString(): String = "$protocol:///${path.joinToString("/")}"
}
