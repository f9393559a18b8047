/*
 * Checked exception with no members of its own, carrying only what Exception provides.
 */
package com.intellij.stringcodec;

public class DecodeException extends Exception {
    
}
