/*
 * Declares an empty internal class with no members or behavior.
 */
package com.jetbrains.analyzer.filesystem

internal class Placeholder
