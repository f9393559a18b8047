// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ModUpdateFileText: replaces the text of a file.
package com.intellij.modcommand;

import com.intellij.openapi.vfs.VirtualFile;

public record ModUpdateFileText(VirtualFile file, String oldText, String newText) implements ModCommand {
}
