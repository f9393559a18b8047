// Stand-in for the IntelliJ Platform's com.intellij.openapi.diagnostic.Attachment: a named piece of data attached to an error.
package com.intellij.openapi.diagnostic;

public final class Attachment {
  private final String name;
  private final String encodedBytes;

  public Attachment(String name, String encodedBytes) {
    this.name = name;
    this.encodedBytes = encodedBytes;
  }

  public String getName() { return name; }

  public String getEncodedBytes() { return encodedBytes; }
}
