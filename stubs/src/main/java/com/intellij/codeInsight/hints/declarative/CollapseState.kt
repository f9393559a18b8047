// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.CollapseState: whether a part starts collapsed.
package com.intellij.codeInsight.hints.declarative

enum class CollapseState { Expanded, Collapsed, NoPreference }
