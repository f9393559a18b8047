// Stand-in for the IntelliJ Platform's com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesUtil: moves files and directories.
package com.intellij.refactoring.move.moveFilesOrDirectories;

import com.intellij.psi.PsiDirectory;

public final class MoveFilesOrDirectoriesUtil {
  public static void doMoveDirectory(PsiDirectory directory, PsiDirectory destination) { }
}
