// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.SystemInfo: facts about the running JVM.
package com.intellij.openapi.util;

public final class SystemInfo {
  public static final String JAVA_RUNTIME_VERSION = System.getProperty("java.runtime.version");
  public static final String JAVA_VENDOR = System.getProperty("java.vm.vendor");

  private SystemInfo() { }
}
