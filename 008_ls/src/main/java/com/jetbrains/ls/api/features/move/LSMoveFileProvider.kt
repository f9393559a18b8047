package com.jetbrains.ls.api.features.move

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.FileRename
import com.jetbrains.lsp.protocol.WorkspaceEdit

/**
 * Computes the edits that go with moving a file of its languages to another directory
 * (workspace/willRenameFiles).
 */
interface LSMoveFileProvider : LSLanguageSpecificConfigurationEntry {
  /**
   * The edits are returned before the client moves the file, so they refer to the file's old
   * location.
   */
  suspend fun moveFile(server: LSServer, handlerContext: LspHandlerContext, params: FileRename): WorkspaceEdit
}
