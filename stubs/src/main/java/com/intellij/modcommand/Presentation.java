// Stand-in for the IntelliJ Platform's com.intellij.modcommand.Presentation: how an action is shown.
package com.intellij.modcommand;

public record Presentation(String name) {
  public static Presentation of(String name) { return new Presentation(name); }
}
