// Stand-in for the IntelliJ Platform's com.intellij.util.io.UnsyncByteArrayInputStream: an input stream over a byte array.
package com.intellij.util.io;

import java.io.ByteArrayInputStream;

/**
 * Synchronized here; the platform's stream is not.
 */
public class UnsyncByteArrayInputStream extends ByteArrayInputStream {
  public UnsyncByteArrayInputStream(byte[] bytes) { super(bytes); }
}
