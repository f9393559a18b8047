// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.io.NioPathUtil: converts strings to NIO paths.
package com.intellij.openapi.util.io;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;

public final class NioPathUtil {
  private NioPathUtil() { }

  public static Path toNioPathOrNull(String path) {
    try {
      return path == null ? null : Path.of(path);
    }
    catch (InvalidPathException e) {
      return null;
    }
  }
}
