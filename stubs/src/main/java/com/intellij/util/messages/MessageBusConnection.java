// Stand-in for the IntelliJ Platform's com.intellij.util.messages.MessageBusConnection: only the members this project calls.
package com.intellij.util.messages;

public interface MessageBusConnection {
  <L> void subscribe(Topic<L> topic, L handler);
}
