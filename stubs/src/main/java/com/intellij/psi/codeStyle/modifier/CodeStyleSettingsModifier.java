// Stand-in for the IntelliJ Platform's com.intellij.psi.codeStyle.modifier.CodeStyleSettingsModifier: an extension that adjusts the settings of a file.
package com.intellij.psi.codeStyle.modifier;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

public interface CodeStyleSettingsModifier {
  ExtensionPointName<CodeStyleSettingsModifier> EP_NAME = ExtensionPointName.create("com.intellij.codeStyleSettingsModifier");

  boolean modifySettings(TransientCodeStyleSettings settings, PsiFile file);
}
