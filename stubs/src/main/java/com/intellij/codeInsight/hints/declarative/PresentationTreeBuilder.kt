// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder: builds the presentation of a hint.
package com.intellij.codeInsight.hints.declarative

interface PresentationTreeBuilder {
  fun list(builder: PresentationTreeBuilder.() -> Unit)

  fun collapsibleList(
    state: CollapseState = CollapseState.NoPreference,
    expandedState: CollapsiblePresentationTreeBuilder.() -> Unit,
    collapsedState: CollapsiblePresentationTreeBuilder.() -> Unit,
  )

  fun text(text: String, actionData: InlayActionData? = null)

  fun clickHandlerScope(actionData: InlayActionData, builder: PresentationTreeBuilder.() -> Unit)
}
