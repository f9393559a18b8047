// Stand-in for the IntelliJ Platform's com.intellij.psi.codeStyle.modifier.TransientCodeStyleSettings: a modifiable copy of the settings of a file.
package com.intellij.psi.codeStyle.modifier;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public class TransientCodeStyleSettings extends CodeStyleSettings {
  /**
   * copyFrom is empty, so nothing of baseSettings is copied.
   */
  public TransientCodeStyleSettings(VirtualFile file, Project project, CodeStyleSettings baseSettings) { copyFrom(baseSettings); }
}
