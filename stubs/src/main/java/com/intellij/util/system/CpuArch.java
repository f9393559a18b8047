// Stand-in for the IntelliJ Platform's com.intellij.util.system.CpuArch: the processor architecture this JVM runs on.
package com.intellij.util.system;

public enum CpuArch {
  X86, X86_64, ARM32, ARM64, OTHER, UNKNOWN;

  public static final CpuArch CURRENT = fromName(System.getProperty("os.arch", ""));

  /** Whether the JVM runs under an emulator of another architecture: not known here. */
  public static boolean isEmulated() { return false; }

  private static CpuArch fromName(String arch) {
    switch (arch) {
      case "x86_64": case "amd64": return X86_64;
      case "i386": case "x86": return X86;
      case "aarch64": case "arm64": return ARM64;
      case "arm": return ARM32;
      case "": return UNKNOWN;
      default: return OTHER;
    }
  }
}
