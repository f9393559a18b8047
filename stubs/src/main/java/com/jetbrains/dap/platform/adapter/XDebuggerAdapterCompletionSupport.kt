// Working replacement for the DAP library's com.jetbrains.dap.platform.adapter
// XDebuggerAdapterCompletionSupport: completion in a debugger expression editor, answered as DAP
// completion items. Needs the platform's Project and Document, so it belongs in stubs/.
package com.jetbrains.dap.platform.adapter

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.jetbrains.dap.protocol.CompletionItem
import com.jetbrains.lsp.protocol.Position

interface XDebuggerAdapterCompletionSupport {
  suspend fun computeCompletions(project: Project, document: Document, positionInCompletionEditor: Position): List<CompletionItem>
}
