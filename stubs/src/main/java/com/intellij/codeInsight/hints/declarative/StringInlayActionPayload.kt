// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.StringInlayActionPayload: a text payload.
package com.intellij.codeInsight.hints.declarative

class StringInlayActionPayload(val text: String) : InlayActionPayload
