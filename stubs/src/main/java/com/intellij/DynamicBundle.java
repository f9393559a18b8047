// Stand-in for the IntelliJ Platform's com.intellij.DynamicBundle: messages read from the named resource bundle.
package com.intellij;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.function.Supplier;

public class DynamicBundle {
  private final String pathToBundle;

  protected DynamicBundle(String pathToBundle) { this.pathToBundle = pathToBundle; }

  public String getMessage(String key, Object... params) {
    // Always reads the root-locale bundle; IntelliJ's DynamicBundle follows an installed language
    // pack's locale.
    String pattern = ResourceBundle.getBundle(pathToBundle, Locale.ROOT, getClass().getClassLoader()).getString(key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }

  public Supplier<String> getLazyMessage(String key, Object... params) { return () -> getMessage(key, params); }
}
