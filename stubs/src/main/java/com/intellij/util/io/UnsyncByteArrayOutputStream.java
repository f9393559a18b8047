// Stand-in for the IntelliJ Platform's com.intellij.util.io.UnsyncByteArrayOutputStream: an output stream into a byte array.
package com.intellij.util.io;

import java.io.ByteArrayOutputStream;

/**
 * Synchronized here; the platform's stream is not.
 */
public class UnsyncByteArrayOutputStream extends ByteArrayOutputStream {
}
