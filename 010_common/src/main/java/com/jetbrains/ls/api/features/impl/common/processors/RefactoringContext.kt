package com.jetbrains.ls.api.features.impl.common.processors

/**
 * Implemented by the contexts of this package and by those of language parts (e.g. a Java move).
 */
interface RefactoringContext
