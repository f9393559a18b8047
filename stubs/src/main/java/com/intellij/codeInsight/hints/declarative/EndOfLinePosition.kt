// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.EndOfLinePosition: a hint at the end of a line.
package com.intellij.codeInsight.hints.declarative

class EndOfLinePosition(val line: Int) : InlayPosition
