// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.hints.RejectAllIndexingHint: only the members this project calls or overrides.
package com.intellij.util.indexing.hints

object RejectAllIndexingHint : com.intellij.util.indexing.FileBasedIndex.InputFilter
