// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ModCommand: a change to the code or the editor, as data.
package com.intellij.modcommand;

import java.util.ArrayList;
import java.util.List;

public interface ModCommand {
  default boolean isEmpty() { return false; }

  default List<ModCommand> unpack() { return List.of(this); }

  default ModCommand andThen(ModCommand next) {
    List<ModCommand> commands = new ArrayList<>(unpack());
    commands.addAll(next.unpack());
    return new ModCompositeCommand(commands);
  }

  static ModCommand nop() { return ModNothing.NOTHING; }
}
