// Stand-in for the IntelliJ Platform's com.intellij.util.indexing.hints.AcceptAllRegularFilesIndexingHint: accepts every file that is not a directory.
package com.intellij.util.indexing.hints

import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.IndexedFile

object AcceptAllRegularFilesIndexingHint : FileBasedIndex.ProjectSpecificInputFilter {
  override fun acceptInput(file: IndexedFile): Boolean = !file.file.isDirectory
}
