/*
 * Lets each registered code style modifier adjust the formatter settings for one file. The suspend
 * entry point runs the work inside a read action. The private step resolves the file, gives the
 * modifiers a transient copy to edit, and copies the result back into the live settings.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.application.options.CodeStyle
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.findPsiFile
import com.intellij.psi.codeStyle.modifier.CodeStyleSettingsModifier
import com.intellij.psi.codeStyle.modifier.TransientCodeStyleSettings
import com.jetbrains.ls.api.core.util.findVirtualFile
import com.jetbrains.lsp.protocol.URI

suspend fun configureFormatterSettings(fileUrl: URI, project: Project) {
  readAction { applyFormatterSettings(fileUrl, project) }
}

private fun applyFormatterSettings(fileUrl: URI, project: Project) {
  // If the URI has no virtual file or PSI file, the call returns and changes nothing.
  val vFile = fileUrl.findVirtualFile() ?: return
  val psiFile = vFile.findPsiFile(project) ?: return
  val currentSettings = CodeStyle.getSettings(psiFile)
  val transientSettings = TransientCodeStyleSettings(vFile, project, currentSettings)
  for (modifier in CodeStyleSettingsModifier.EP_NAME.extensionList) {
    modifier.modifySettings(transientSettings, psiFile)
  }
  currentSettings.copyFrom(transientSettings)
  val languageSettings = CodeStyle.getLanguageSettings(psiFile)
  // The language's common settings are a separate object, so they need their own copy.
  languageSettings.copyFrom(transientSettings.getCommonSettings(psiFile.language))
}
