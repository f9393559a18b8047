// Stand-in for the IntelliJ Platform's com.intellij.psi.CommonClassNames: names of common JDK classes.
package com.intellij.psi;

public interface CommonClassNames {
  String JAVA_UTIL_OPTIONAL = "java.util.Optional";
}
