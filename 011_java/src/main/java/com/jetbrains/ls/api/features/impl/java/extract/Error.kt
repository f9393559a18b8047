/*
 * Wraps a failure message as the error case of ExtractResult.
 */
package com.jetbrains.ls.api.features.impl.java.extract

@JvmInline
value class Error(
    val message: String
) : ExtractResult
