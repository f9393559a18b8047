package com.jetbrains.ls.api.features.rename

import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSLanguageSpecificConfigurationEntry
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.FileRename
import com.jetbrains.lsp.protocol.RenameParams
import com.jetbrains.lsp.protocol.WorkspaceEdit

/**
 * Renames symbols (textDocument/rename) and computes the edits that go with renaming a file
 * (workspace/willRenameFiles) for documents of its languages.
 */
interface LSRenameProvider : LSLanguageSpecificConfigurationEntry {
  suspend fun rename(server: LSServer, handlerContext: LspHandlerContext, params: RenameParams): WorkspaceEdit

  /**
   * Runs for workspace/willRenameFiles, before the client renames the file, so the edits refer to
   * files under their old names.
   */
  suspend fun renameFile(server: LSServer, handlerContext: LspHandlerContext, params: FileRename): WorkspaceEdit
}
