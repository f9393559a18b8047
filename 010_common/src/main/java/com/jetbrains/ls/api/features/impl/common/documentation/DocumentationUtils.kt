package com.jetbrains.ls.api.features.impl.common.documentation

fun formatDocComment(docComment: String): String {
    return docComment
        .trim()
        .lines()
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .joinToString(separator = "\n") {
            // The comment opener stays flush; every other line is shifted by one space
            val indent = if (it.startsWith("/*")) {
                0
            } else {
                1
            }
            " ".repeat(indent) + it
        }
}
