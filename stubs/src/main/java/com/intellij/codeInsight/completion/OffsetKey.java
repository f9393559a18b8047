// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.OffsetKey: only the members this project calls or overrides.
package com.intellij.codeInsight.completion;

public final class OffsetKey {
  private final String name;

  private OffsetKey(String name) { this.name = name; }

  public static OffsetKey create(String name) { return new OffsetKey(name); }

  @Override public String toString() { return name; }
}
