// Stand-in for the IntelliJ Platform's com.intellij.build.events.MessageEvent: a build message event.
package com.intellij.build.events;

public interface MessageEvent {
  enum Kind { ERROR, WARNING, INFO, STATISTICS, SIMPLE }

  Kind getKind();
}
