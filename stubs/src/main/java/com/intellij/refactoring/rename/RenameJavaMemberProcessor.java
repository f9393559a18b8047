// Stand-in for the IntelliJ Platform's com.intellij.refactoring.rename.RenameJavaMemberProcessor: the rename rules of Java members.
package com.intellij.refactoring.rename;

public abstract class RenameJavaMemberProcessor extends RenamePsiElementProcessor {
}
