// Stand-in for the IntelliJ Platform's com.intellij.spring.SpringLibraryUtil: which Spring version a module uses.
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public final class SpringLibraryUtil {
  /** Spring versions that features check for. */
  public enum SpringVersion { ANY, V_4_0, V_4_2, V_4_3, V_5_0, V_5_1, V_5_2, V_5_3, V_6_0 }

  public static boolean hasSpringLibrary(Project project) { return false; }

  public static boolean isAtLeastVersion(Module module, SpringVersion version) { return false; }
}
