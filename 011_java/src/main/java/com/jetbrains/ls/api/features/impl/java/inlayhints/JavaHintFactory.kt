/*
 * Sets how Java inlay hints are presented and where their actions navigate. An action whose
 * handler id is "java.fqn.class" has its payload turned back into a name for the project, and that
 * name is resolved to an element through findNavigationElement. Every other action, including a
 * missing one, falls back to the base behaviour. Collapsing depends on the client options rather
 * than on a constructor argument.
 */
package com.jetbrains.ls.api.features.impl.java.inlayhints

import com.intellij.codeInsight.hints.findNavigationElement
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.ls.api.features.impl.common.inlayHints.LSInlayHintsProviderBase
import com.jetbrains.lsp.protocol.InlayHintKind

internal class JavaHintFactory(
  showWhenTypeOmitted: Boolean? = null,
  showParameterDescription: Boolean? = null,
  kind: InlayHintKind? = null
) : LSInlayHintsProviderBase.HintFactoryBase(showWhenTypeOmitted, showParameterDescription, false, kind) {
  override fun getLocationTarget(actionData: LSInlayHintsProviderBase.InlayActionDataSerializable?, psiFile: PsiFile): PsiElement? {
    return when {
      actionData != null && actionData.handlerId == "java.fqn.class" -> {
        val project = psiFile.project
        val fqn = actionData.payload.toOriginal(project)
        findNavigationElement(project, psiFile, fqn)
      }
      else -> super.getLocationTarget(actionData, psiFile)
    }
  }

  /**
   * Complex types collapse only while the "hints.collapse complex types" option is enabled.
   */
  override fun isCollapsingEnabled(options: LSInlayHintsProviderBase.InlayOptions): Boolean = options.isEnabled("hints.collapse complex types")
}
