/*
 * Names three cache choices. No behaviour is attached to them in this file.
 */
package com.jetbrains.analyzer.bootstrap

enum class CachePolicy {
    SHARED,
    LOCAL,
    NO_CACHE
}
