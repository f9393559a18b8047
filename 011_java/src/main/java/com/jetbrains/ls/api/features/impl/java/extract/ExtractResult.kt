/*
 * Seals the set of extraction outcomes, with Error as one case.
 */
package com.jetbrains.ls.api.features.impl.java.extract

sealed interface ExtractResult
