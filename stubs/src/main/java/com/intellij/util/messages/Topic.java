// Stand-in for the IntelliJ Platform's com.intellij.util.messages.Topic: only the members this project calls or overrides.
package com.intellij.util.messages;

public interface Topic<T> {
}
