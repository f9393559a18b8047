package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.vfs.ReadonlyStatusHandler
import com.intellij.openapi.vfs.VirtualFile

/**
 * The answer of [AnalyzerReadonlyStatusHandler]: no file is read-only.
 */
internal object OperationStatusImp : ReadonlyStatusHandler.OperationStatus() {
  /**
   * Callers asking to make files writable always proceed, with no read-only files listed.
   */
  override fun hasReadonlyFiles(): Boolean = false

  override fun getReadonlyFiles(): Array<VirtualFile> = VirtualFile.EMPTY_ARRAY
}
