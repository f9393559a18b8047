// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.HintFormat: how a hint looks.
package com.intellij.codeInsight.hints.declarative

class HintFormat
