// Stand-in for the IntelliJ Platform's com.intellij.openapi.command.writeCommandAction: runs code as a command in a write action.
@file:JvmName("WriteCommandActionsKt")
package com.intellij.openapi.command

import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.project.Project

suspend fun <T> writeCommandAction(project: Project, commandName: String, action: () -> T): T {
  var result: Result<T>? = null
  CommandProcessor.getInstance().executeCommand(project, { result = runCatching { runWriteAction(action) } }, commandName, null)
  return result!!.getOrThrow()
}
