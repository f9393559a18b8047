// Stand-in for the IntelliJ Platform's com.intellij.util.Url: a URL that query parameters can be added to.
package com.intellij.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Url {
  private final String text;

  Url(String text) { this.text = text; }

  /** The URL with [parameters] appended to its query, form-encoded. */
  public Url addParameters(Map<String, String> parameters) {
    StringBuilder builder = new StringBuilder(text);
    for (Map.Entry<String, String> entry : parameters.entrySet()) {
      builder.append(builder.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8));
      if (!entry.getValue().isEmpty()) builder.append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
    }
    return new Url(builder.toString());
  }

  public String toExternalForm() { return text; }

  @Override
  public String toString() { return text; }
}
