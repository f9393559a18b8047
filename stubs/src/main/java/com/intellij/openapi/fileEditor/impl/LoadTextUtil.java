// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileEditor.impl.LoadTextUtil: only the members this project calls or overrides.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.vfs.VirtualFile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class LoadTextUtil {
  public static CharSequence loadText(VirtualFile file) {
    try {
      // This always decodes as UTF-8, unlike the platform, which follows the file's charset and
      // normalizes line separators.
      return new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
