// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.hints.AcceptAllFilesAndDirectoriesIndexingHint: only the members this project calls or overrides.
package com.intellij.util.indexing.hints

object AcceptAllFilesAndDirectoriesIndexingHint : com.intellij.util.indexing.FileBasedIndex.InputFilter
