// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.InlineInlayPosition: a hint at an offset in a line.
package com.intellij.codeInsight.hints.declarative

class InlineInlayPosition(val offset: Int) : InlayPosition
