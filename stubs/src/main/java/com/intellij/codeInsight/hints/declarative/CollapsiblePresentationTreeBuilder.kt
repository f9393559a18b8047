// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.CollapsiblePresentationTreeBuilder: a builder of a collapsible part.
package com.intellij.codeInsight.hints.declarative

interface CollapsiblePresentationTreeBuilder : PresentationTreeBuilder {
  fun toggleButton(builder: PresentationTreeBuilder.() -> Unit)
}
