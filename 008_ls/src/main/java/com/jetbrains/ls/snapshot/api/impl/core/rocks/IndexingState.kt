package com.jetbrains.ls.snapshot.api.impl.core.rocks

import com.intellij.openapi.diagnostic.Logger
import java.lang.invoke.MethodHandles

/**
 * The logger is named after the enclosing file class, found through the method handle lookup.
 */
private val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
