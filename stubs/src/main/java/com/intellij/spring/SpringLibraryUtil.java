// Stand-in for the IntelliJ Platform's com.intellij.spring.SpringLibraryUtil: which Spring version a module uses.
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public final class SpringLibraryUtil {
  /** Spring versions that features check for. */
  public enum SpringVersion { V_4_2 }

  public static boolean hasSpringLibrary(Project project) { return false; }

  public static boolean isAtLeastVersion(Module module, SpringVersion version) { return false; }
}
