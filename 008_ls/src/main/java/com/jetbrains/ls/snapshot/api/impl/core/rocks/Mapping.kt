package com.jetbrains.ls.snapshot.api.impl.core.rocks

/**
 * Just a wrapper which tells a present null value apart from an absent one.
 */
data class Mapping<V>(val value: V)
