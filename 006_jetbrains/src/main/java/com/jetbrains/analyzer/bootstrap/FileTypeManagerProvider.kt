/*
 * Supplies the file type manager of whichever analyzer context is current when invoked.
 */
package com.jetbrains.analyzer.bootstrap

import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx

internal object FileTypeManagerProvider : () -> FileTypeManagerEx {
    override fun invoke(): FileTypeManagerEx = AnalyzerContext.current.fileTypeManager
}
