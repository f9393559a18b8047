// Stand-in for the IntelliJ Platform's com.intellij.refactoring.rename.RenameDialog: the rename dialog.
package com.intellij.refactoring.rename;

public class RenameDialog implements RenameRefactoringDialog {
}
