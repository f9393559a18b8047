/*
 * Empty marker type with no state; instances compare by identity.
 */
package com.jetbrains.analyzer.bootstrap

class AnalyzerContextLifetime
