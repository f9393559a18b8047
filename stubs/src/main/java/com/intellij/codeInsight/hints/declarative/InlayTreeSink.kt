// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.InlayTreeSink: receives the hints of a collector.
package com.intellij.codeInsight.hints.declarative

interface InlayTreeSink {
  fun addPresentation(
    position: InlayPosition,
    payloads: List<InlayPayload>? = null,
    tooltip: String? = null,
    hintFormat: HintFormat,
    builder: PresentationTreeBuilder.() -> Unit,
  )

  fun whenOptionEnabled(optionId: String, block: () -> Unit)
}
