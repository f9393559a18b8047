// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.InlayPayload: a named payload of a hint.
package com.intellij.codeInsight.hints.declarative

class InlayPayload
