// Stand-in for the IntelliJ Platform's com.intellij.java.library.JavaLibraryUtil: which libraries a project or module uses.
package com.intellij.java.library;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public final class JavaLibraryUtil {
  /**
   * These always answer false here; the platform checks the libraries.
   */
  public static boolean hasLibraryJar(Project project, String mavenCoords) { return false; }

  public static boolean hasLibraryJar(Module module, String mavenCoords) { return false; }

  public static boolean hasLibraryClass(Project project, String classFqn) { return false; }

  public static boolean hasLibraryClass(Module module, String classFqn) { return false; }
}
