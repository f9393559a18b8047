// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ModDisplayMessage: shows a message.
package com.intellij.modcommand;

public record ModDisplayMessage(String messageText, MessageKind kind) implements ModCommand {
  public enum MessageKind { INFORMATION, ERROR }
}
