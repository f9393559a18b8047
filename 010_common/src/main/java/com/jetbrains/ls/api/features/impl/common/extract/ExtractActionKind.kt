package com.jetbrains.ls.api.features.impl.common.extract

import com.jetbrains.lsp.protocol.CodeActionKind

/**
 * Kinds share the "refactor.extract" prefix, so clients filtering on that parent kind receive all
 * four actions.
 */
object ExtractActionKind {
    val RefactorExtractVariable = CodeActionKind("refactor.extract.variable")
    val RefactorExtractFunction = CodeActionKind("refactor.extract.function")
    val RefactorExtractField = CodeActionKind("refactor.extract.field")
    val RefactorExtractConstant = CodeActionKind("refactor.extract.constant")
}
