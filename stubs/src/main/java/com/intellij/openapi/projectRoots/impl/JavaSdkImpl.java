// Stand-in for the IntelliJ Platform's com.intellij.openapi.projectRoots.impl.JavaSdkImpl: finds the class and source roots of a JDK (none known here).
package com.intellij.openapi.projectRoots.impl;

import java.nio.file.Path;
import java.util.List;

public final class JavaSdkImpl {
  private JavaSdkImpl() { }

  public static List<String> findClasses(Path jdkHome, boolean isJre) { return List.of(); }

  public static List<String> findSources(Path jdkHome) { return List.of(); }
}
