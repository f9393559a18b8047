// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ModCompositeCommand: several mod commands in a row.
package com.intellij.modcommand;

import java.util.List;

public record ModCompositeCommand(List<ModCommand> commands) implements ModCommand {
  @Override public boolean isEmpty() { return commands.stream().allMatch(ModCommand::isEmpty); }

  @Override public List<ModCommand> unpack() { return commands; }
}
