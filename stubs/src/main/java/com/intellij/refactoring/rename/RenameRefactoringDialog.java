// Stand-in for the IntelliJ Platform's com.intellij.refactoring.rename.RenameRefactoringDialog: a rename dialog.
package com.intellij.refactoring.rename;

public interface RenameRefactoringDialog {
}
