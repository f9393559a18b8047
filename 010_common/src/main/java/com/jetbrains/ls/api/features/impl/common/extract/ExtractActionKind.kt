/*
 * Holds one LSP code action kind for each extract refactoring, each adding a dot-separated suffix
 * to the standard refactor.extract kind.
 */
package com.jetbrains.ls.api.features.impl.common.extract

import com.jetbrains.lsp.protocol.CodeActionKind

object ExtractActionKind {
    val refactorExtractVariable = CodeActionKind("refactor.extract.variable")
    val refactorExtractFunction = CodeActionKind("refactor.extract.function")
    val refactorExtractField = CodeActionKind("refactor.extract.field")
    val refactorExtractConstant = CodeActionKind("refactor.extract.constant")
}
