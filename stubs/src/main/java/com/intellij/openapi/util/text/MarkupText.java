// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.text.MarkupText: text with markup.
package com.intellij.openapi.util.text;

public record MarkupText(String text) {
  public String toText() { return text; }
}
