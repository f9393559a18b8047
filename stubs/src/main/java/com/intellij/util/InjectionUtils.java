// Stand-in for the IntelliJ Platform's com.intellij.util.InjectionUtils: only the members this project calls or overrides.
package com.intellij.util;

import com.intellij.psi.FileViewProvider;

public final class InjectionUtils {
  public static boolean shouldFormatOnlyInjectedCode(FileViewProvider viewProvider) { return false; }
}
