package com.jetbrains.ls.api.features.impl.common.processors

/**
 * Sealed, so every implementation sits in this module and package.
 */
sealed interface RefactoringContext
