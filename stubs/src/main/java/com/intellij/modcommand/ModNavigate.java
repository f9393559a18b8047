// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ModNavigate: moves the caret and selection in a file.
package com.intellij.modcommand;

import com.intellij.openapi.vfs.VirtualFile;

public record ModNavigate(VirtualFile file, int selectionStart, int selectionEnd, int caret) implements ModCommand {
}
