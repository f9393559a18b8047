// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.InlayActionData: the click action of a hint part.
package com.intellij.codeInsight.hints.declarative

class InlayActionData(val payload: InlayActionPayload, val handlerId: String)
