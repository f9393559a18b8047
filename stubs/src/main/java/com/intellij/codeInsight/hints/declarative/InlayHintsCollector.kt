// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.hints.declarative.InlayHintsCollector: collects inlay hints.
package com.intellij.codeInsight.hints.declarative

interface InlayHintsCollector
