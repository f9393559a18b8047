// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.InlayActionPayload: what a click action works on.
package com.intellij.codeInsight.hints.declarative

sealed interface InlayActionPayload
