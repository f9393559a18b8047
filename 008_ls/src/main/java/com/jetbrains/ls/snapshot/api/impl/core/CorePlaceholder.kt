package com.jetbrains.ls.snapshot.api.impl.core

/**
 * Empty top-level marker class.
 */
class CorePlaceholder
