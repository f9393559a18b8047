// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ModNothing: the mod command that does nothing.
package com.intellij.modcommand;

import java.util.List;

public record ModNothing() implements ModCommand {
  public static final ModNothing NOTHING = new ModNothing();

  @Override public boolean isEmpty() { return true; }

  @Override public List<ModCommand> unpack() { return List.of(); }
}
