// Stand-in for the IntelliJ Platform's com.intellij.lang.jvm.JvmModifier: JVM declaration modifiers.
package com.intellij.lang.jvm;

public enum JvmModifier {
  PUBLIC, PROTECTED, PRIVATE, PACKAGE_LOCAL, STATIC, ABSTRACT, FINAL
}
