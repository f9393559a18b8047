// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.PsiPointerInlayActionPayload: a payload pointing at an element.
package com.intellij.codeInsight.hints.declarative

import com.intellij.psi.SmartPsiElementPointer

class PsiPointerInlayActionPayload(val pointer: SmartPsiElementPointer<*>) : InlayActionPayload
