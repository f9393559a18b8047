/*
 * Loads a file's stored text by wrapping its FileUrl in a FileUrlVirtualFile and reading it with
 * LoadTextUtil; LSServerDidOpenCheck compares that text with the opened text.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.jetbrains.analyzer.api.FileUrl
import com.jetbrains.analyzer.filesystem.FileUrlVirtualFile
import kotlinx.coroutines.CoroutineScope

internal class LSServerStoredText(
  private val fileUrl: FileUrl,
) {
  suspend operator fun invoke(scope: CoroutineScope): CharSequence {
    return LoadTextUtil.loadText(FileUrlVirtualFile(fileUrl))
  }
}
