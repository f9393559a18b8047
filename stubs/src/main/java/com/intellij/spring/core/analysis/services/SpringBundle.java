// Stand-in for the IntelliJ Platform's com.intellij.spring.core.analysis.services.SpringBundle: Spring messages.
package com.intellij.spring.core.analysis.services;

import com.intellij.DynamicBundle;

public final class SpringBundle extends DynamicBundle {
  private static final SpringBundle INSTANCE = new SpringBundle();

  private SpringBundle() { super("messages.SpringBundle"); }

  public static String message(String key, Object... params) { return INSTANCE.getMessage(key, params); }
}
