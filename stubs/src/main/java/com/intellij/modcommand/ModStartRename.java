// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ModStartRename: starts renaming a symbol.
package com.intellij.modcommand;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

public record ModStartRename(VirtualFile file, RenameSymbolRange symbolRange) implements ModCommand {
  public record RenameSymbolRange(TextRange range, TextRange nameIdentifierRange) { }
}
