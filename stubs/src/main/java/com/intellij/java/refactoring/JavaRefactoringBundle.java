// Stand-in for the IntelliJ Platform's com.intellij.java.refactoring.JavaRefactoringBundle: messages of Java refactorings (keys stand for themselves).
package com.intellij.java.refactoring;

public final class JavaRefactoringBundle {
  /**
   * Params are ignored; the platform formats them in.
   */
  public static String message(String key, Object... params) { return key; }
}
