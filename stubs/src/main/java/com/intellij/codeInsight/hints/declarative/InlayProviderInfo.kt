// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.InlayProviderInfo: a registered hint provider.
package com.intellij.codeInsight.hints.declarative

class InlayProviderInfo(val provider: InlayHintsProvider)
