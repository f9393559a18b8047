// Stand-in for the IntelliJ Platform's com.intellij.util.io.KeyDescriptor: writes, reads and compares keys.
package com.intellij.util.io;

/**
 * Lacks the platform's hash and equality methods.
 */
public interface KeyDescriptor<T> extends DataExternalizer<T> {
}
