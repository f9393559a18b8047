// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.InlayPosition: where a hint is shown.
package com.intellij.codeInsight.hints.declarative

sealed interface InlayPosition
